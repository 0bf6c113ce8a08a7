package com.ui.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Watches an activity's content for the soft keyboard: the visible area shrinking by more than a
 * quarter of the screen means the keyboard is shown. With resize, the content is shrunk to the
 * visible area; the listener hears every change with the keyboard's height.
 */
object AndroidKeyboardResizeTools {

    private var onKeyStateListener: ((isShow: Boolean, height: Int) -> Unit)? = null

    fun setOnKeyStateListener(listener: (isShow: Boolean, height: Int) -> Unit) {
        onKeyStateListener = listener
    }

    fun assistActivity(activity: Activity, resize: Boolean) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child: View = content.getChildAt(0) ?: return
        var lastVisible = 0
        var keyboardShown = false
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            child.getWindowVisibleDisplayFrame(rect)
            val visible = rect.bottom - rect.top
            if (visible == lastVisible) return@addOnGlobalLayoutListener
            lastVisible = visible
            val full = child.rootView.height
            val keyboard = full - rect.bottom
            val shown = keyboard > full / 4
            if (resize) {
                child.layoutParams.height = if (shown) rect.bottom else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
            }
            if (shown != keyboardShown) {
                keyboardShown = shown
                onKeyStateListener?.invoke(shown, if (shown) keyboard else 0)
            }
        }
    }
}
