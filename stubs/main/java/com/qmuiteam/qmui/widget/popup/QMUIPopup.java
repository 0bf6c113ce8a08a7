/*
 * Stand-in for QMUI 1.x's QMUIPopup (2.x has another constructor): a PopupWindow holding the given
 * content, shown below (DIRECTION_BOTTOM) or over (DIRECTION_NONE) its anchor, with an arrow view
 * under the content that callers may hide.
 */
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The arrow is a plain 24 by 12 pixel white block that stays under the content and is never moved
 * toward the anchor, unlike the library's arrow images.
 */
public class QMUIPopup {

    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    private final int mDirection;
    private final PopupWindow mWindow;
    private final LinearLayout mRoot;
    private final FrameLayout mContent;
    private AppCompatImageView mArrowDown;

    public QMUIPopup(Context context, int direction) {
        mDirection = direction;
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mContent = new FrameLayout(context);
        mContent.setBackgroundColor(Color.WHITE);
        mRoot.addView(mContent);
        mArrowDown = new AppCompatImageView(context);
        mArrowDown.setImageDrawable(new ColorDrawable(Color.WHITE));
        mRoot.addView(mArrowDown, new LinearLayout.LayoutParams(24, 12));
        mWindow = new PopupWindow(mRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public ViewGroup.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void show(View anchor) {
        if (mDirection == DIRECTION_NONE) {
            mWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        } else {
            // DIRECTION_TOP also lands here and drops below the anchor, unlike the library, which
            // places such a popup above it.
            mWindow.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
