/*
 * Builds an emoji picker panel. On construction it reads click history stored as JSON and builds
 * one flat item list: a "recent" title with the saved entries when there are any, then an "all"
 * title with every emoji of the first emoji category. That list becomes a single grid page in a
 * ViewPager. Grid clicks return through one listener that forwards them to the host's
 * OnIconFaceListener and updates the saved history, and the delete icon reports backspace to the
 * same host listener. initData must run before initView, because the pager adapter is built on the
 * page list that initData fills.
 */
package eim.tech.social.sdk.lib.ui.widget.face;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import eim.tech.social.sdk.R;
import com.ui.widget.emoji.EmojiManager;
import com.ui.widget.emoji.base.Emoji;
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater;

import java.util.ArrayList;
import java.util.List;

public class IconFacePageView extends FrameLayout {
    /**
     * Holds two history lists: type 1 clicks update the first and type 2 clicks update the second.
     * Only the second is shown as the recent section.
     */
    private FaceSpData mFaceSpData = null;                       //表情的存储对象
    private FaceClickCountPreferences mPreferences = new FaceClickCountPreferences();

    private OnIconFaceListener mOnIconFaceListener;             //监听器
    private IconFaceGridView.OnNextListener mOnIconNextListener;


    //表情分页的结果集合
    private List<IconFaceGridView> allIconFaceGridViews = new ArrayList<>();
    private ViewPager mIconFacesPager;

    private IconFacePagerAdapter mIconFacePagerAdapter;
    /**
     * Updated by the page change listener on each page selection.
     */
    private int mCurPager = 0;
    private int mType = 0;

    public IconFacePageView(Context context) {
        super(context);
        initData();
        initView();
    }

    public IconFacePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initView();
    }

    public IconFacePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.eim_sdk_faces, this);
        ImageView iconDelete = findViewById(R.id.icon_delete);
        //viewpager相关操作
        mIconFacesPager = (ViewPager) findViewById(R.id.view_pager_face_pager);
        // The adapter keeps a reference to the same list that initData filled, so the pager shows
        // that single grid page.
        mIconFacePagerAdapter = new IconFacePagerAdapter(allIconFaceGridViews);
        mIconFacesPager.setAdapter(mIconFacePagerAdapter);
        mIconFacesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int page) {
                mCurPager = page;
            }
        });
        iconDelete.setOnClickListener(v -> mOnIconFaceListener.onIconFaceBackspaceClicked());
    }


    /**
     * 读取最近使用的表情和全部表情，生成数据结构再给adapter使用
     */
    private void initData() {
        // The stored string is the FaceSpData JSON written by saveSpData. If nothing is stored, or
        // parsing yields null, two empty lists are used instead.
        String name = mPreferences.getCount();
        if (!TextUtils.isEmpty(name)) {
            mFaceSpData = GsonInstanceCreater.INSTANCE.getDefaultGson().fromJson(name, FaceSpData.class);
        }
        if (mFaceSpData == null) {
            mFaceSpData = new FaceSpData(new ArrayList<>(), new ArrayList<>());
        }
        // Only category 0 is listed under the "all" title.
        Emoji[] petItems = EmojiManager.getInstance().getCategories()[0].getEmojis();

        List<IconFaceItem> faceitems = new ArrayList<>();
        List<IconFaceItem> mFaceList2 = mFaceSpData.getmFaceList2();
        // Items built from a name alone serve as section titles. For example, 3 saved entries and
        // N emojis give 1 + 3 + 1 + N items, while an empty history gives 1 + N.
        if (mFaceList2.size() > 0) {
            faceitems.add(new IconFaceItem(getContext().getString(R.string.eim_sdk_string_icon_recent)));
            faceitems.addAll(mFaceList2);
        }
        faceitems.add(new IconFaceItem(getContext().getString(R.string.eim_sdk_string_icon_all)));
        for (Emoji item : petItems) {
            faceitems.add(new IconFaceItem(item.getUnicode(), item.getResource()));
        }

        // Every item goes into one grid page, which is the only page the pager adapter shows.
        allIconFaceGridViews.add(new IconFaceGridView(this.getContext(), faceitems.toArray(new IconFaceItem[]{}), mOnIconFaceItemClickedListener, null, 2, 5, 7));
    }

    //点击表情的监听器的实现
    private IconFaceGridView.OnIconFaceItemClickedListener mOnIconFaceItemClickedListener = new IconFaceGridView.OnIconFaceItemClickedListener() {
        @Override
        public void onIconFaceItemClicked(IconFaceItem iconFaceItem, int type) {
            if (iconFaceItem == null) {
                return;
            }
            // Types 3, 4 and 5 go straight to the host, without the title filter or a history
            // update.
            if (type == 3 || type == 4 || type == 5) {
                mOnIconFaceListener.onIconFaceClicked(iconFaceItem, type);
            } else {
                // Section titles arrive as clicks like any other item, so they are recognised by
                // their title text and ignored.
                if (getContext().getString(R.string.eim_sdk_string_icon_recent).equals(iconFaceItem.name)) {
                    return;
                }
                if (getContext().getString(R.string.eim_sdk_string_icon_all).equals(iconFaceItem.name)) {
                    return;
                }
                if (mOnIconFaceListener != null) {
                    mOnIconFaceListener.onIconFaceClicked(iconFaceItem, type);
                    // History is saved only after the host has handled the click, and only while a
                    // host listener is set.
                    saveSpData(iconFaceItem, type);
                }
            }
        }
    };

    /**
     * 设置点击表情的监听器
     *
     * @param monFaceListener 点击表情的监听器的实例对象
     */
    public void setOnIconFaceListener(OnIconFaceListener monFaceListener) {
        mOnIconFaceListener = monFaceListener;
    }


    public void setOnNextPageListener(IconFaceGridView.OnNextListener onIconNextListener) {
        mOnIconNextListener = onIconNextListener;
    }

    public void setType(int type) {
        mType = type;
    }


    /**
     * Inserts the item's name text at the cursor of an EditText, doing nothing when either
     * argument is null.
     */
    public static void input(EditText editText, IconFaceItem item) {
        if (editText == null || item == null) {
            return;
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // A negative selection start means no cursor, so the text is appended at the end.
        if (selectionStart < 0) {
            editText.append(item.name);
        } else {
            // min and max put the selection bounds in order. For example, a selection with start 5
            // and end 2 replaces the range 2 to 5 with the name.
            editText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd),
                    item.name, 0, item.name.length());
        }
    }

    public static void backspace(EditText editText) {
        // Sends a single key-down (action 0) DEL event flagged as coming from the soft keyboard.
        // The editor treats it like one backspace press.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }


    public interface OnIconFaceListener {
        /**
         * 点击表情后的回调
         *
         * @param iconFaceItem 用户点击的表情实体对象
         */
        void onIconFaceClicked(IconFaceItem iconFaceItem, int type);

        /**
         * 点击删除键后的回调
         */
        void onIconFaceBackspaceClicked();
    }

    /**
     * Every index returns the same tab icon drawable.
     */
    private static class IconFacePagerAdapter extends PagerAdapter implements IconPagerAdapter {

        private List<IconFaceGridView> gridviews;

        public IconFacePagerAdapter(List<IconFaceGridView> gridviews) {
            this.gridviews = gridviews;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.eim_sdk_select_emoji;
        }

        @Override
        public int getCount() {
            return gridviews == null ? 0 : gridviews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the grid view itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The modulo maps any position onto the list. With one page, every position maps to
            // index 0.
            position %= gridviews.size();
            container.removeView(gridviews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            position %= gridviews.size();
            container.addView(gridviews.get(position));
            return gridviews.get(position);
        }
    }

    /**
     * Moves the clicked item to the front of the history list for its type, dropping an earlier
     * equal entry first, then keeps at most 14 entries. For example, a full list of 14 plus a new
     * item becomes 15, and the oldest entry is cut. Any other type leaves both lists unchanged,
     * but the whole object is still written back as JSON.
     */
    private void saveSpData(IconFaceItem item, int type) {
        if (type == 1) {
            List<IconFaceItem> mFaceList1 = mFaceSpData.getmFaceList1();
            mFaceList1.remove(item);
            mFaceList1.add(0, item);
            mFaceList1 = mFaceList1.subList(0, mFaceList1.size() < 14 ? mFaceList1.size() : 14);
            mFaceSpData.setmFaceList1(mFaceList1);
        } else if (type == 2) {
            List<IconFaceItem> mFaceList2 = mFaceSpData.getmFaceList2();
            mFaceList2.remove(item);
            mFaceList2.add(0, item);
            mFaceList2 = mFaceList2.subList(0, mFaceList2.size() < 14 ? mFaceList2.size() : 14);
            mFaceSpData.setmFaceList2(mFaceList2);
        }
        String Json = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mFaceSpData);
        mPreferences.putCount(Json);
    }

}
