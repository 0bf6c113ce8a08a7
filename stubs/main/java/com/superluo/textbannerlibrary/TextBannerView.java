// Stand-in for the TextBannerView library (not served): shows one line at a time, moves to the next
// line every few seconds, and reports a tap with the line shown and its position.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {
    /**
     * The interval is fixed at three seconds and lines change with no animation, whereas the
     * library reads its interval, animation and text styling from XML attributes, which this stub
     * ignores.
     */
    private static final long INTERVAL = 3000;
    private final TextView mText;
    private final List<String> mDatas = new ArrayList<>();
    private int mPosition;
    private ITextBannerItemClickListener mListener;
    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1 && !isInterrupted()) {
                show((mPosition + 1) % mDatas.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setSingleLine();
        mText.setEllipsize(TextUtils.TruncateAt.END);
        mText.setGravity(Gravity.CENTER_VERTICAL);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (mListener != null && mPosition < mDatas.size()) {
                mListener.onItemClick(mDatas.get(mPosition), mPosition);
            }
        });
    }

    public void setDatas(List<String> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        show(0);
        removeCallbacks(mFlip);
        postDelayed(mFlip, INTERVAL);
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    /** True holds the line shown. */
    protected boolean isInterrupted() {
        return false;
    }

    private void show(int position) {
        mPosition = position;
        mText.setText(position < mDatas.size() ? mDatas.get(position) : "");
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
