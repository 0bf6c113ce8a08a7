/*
 * Binds the cells of a sectioned emoji list. Header rows show a section title, or collapse to
 * nothing when the title is empty. Regular rows show either an image span built from the item's
 * drawable resource or the item's plain text. An optional size callback, read on every bind, sets
 * each regular cell's width and height.
 */
package eim.tech.social.sdk.lib.ui.widget.face;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import eim.tech.social.sdk.R;
import com.ui.widget.emoji.EmojiTextView;
import eim.tech.social.sdk.lib.tools.ScreenUtils;

import java.util.List;

class IconFaceAdapter extends BaseSectionQuickAdapter<IconFaceItem, BaseViewHolder> {

    private SizeCallback mSizeCallback;
    private int mType;

    public IconFaceAdapter(int type, List data, SizeCallback sizeCallback) {
        // The first layout is for regular emoji cells and the second is for section header rows.
        super(R.layout.eim_sdk_petface_item, R.layout.eim_sdk_petface_item_head, data);
        mSizeCallback = sizeCallback;
        mType = type;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, IconFaceItem item) {
        TextView textView = (TextView) helper.itemView;
        // Both branches reset the height and the visibility because header views are recycled. A
        // header hidden for an empty title would otherwise stay collapsed when it is rebound to a
        // titled item.
        if (TextUtils.isEmpty(item.name)) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.height = 0;
            textView.setLayoutParams(layoutParams);
            textView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
            textView.setText(item.name);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IconFaceItem item) {
        // Without a callback the cell keeps the size set by its inflated layout.
        if (mSizeCallback != null) {
            helper.itemView.setLayoutParams(new RecyclerView.LayoutParams(mSizeCallback.getWidth(), mSizeCallback.getHeight()));
        }
        EmojiTextView textView = (EmojiTextView) helper.itemView;
        textView.setEmojiSize(ScreenUtils.dp2px(helper.itemView.getContext(), 31f));
        // A positive resId means the item has a drawable, rendered as a 31dp span to match
        // setEmojiSize. Items with a zero or negative resId fall back to showing their name text.
        if (item.resId > 0) {
            textView.setText(item.getSpan(textView.getContext(), ScreenUtils.dp2px(helper.itemView.getContext(), 31f)));
        } else {
            textView.setText(item.name);
        }
    }

    public interface SizeCallback {
        public int getWidth();
        public int getHeight();
    }

}
