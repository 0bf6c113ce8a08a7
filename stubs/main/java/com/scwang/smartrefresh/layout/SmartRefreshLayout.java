// Stand-in for SmartRefreshLayout 1.x (not served): pull-to-refresh over its content, on AndroidX's
// SwipeRefreshLayout; the listener runs on a pull, and finishRefresh ends the spinner.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmartRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }

    private final SwipeRefreshLayout mSwipe;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipe = new SwipeRefreshLayout(context);
    }

    /** The content given in the layout goes under the pull-to-refresh. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        removeView(content);
        mSwipe.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mSwipe.setOnRefreshListener(() -> listener.onRefresh(this));
    }

    public void finishRefresh() {
        mSwipe.setRefreshing(false);
    }
}
