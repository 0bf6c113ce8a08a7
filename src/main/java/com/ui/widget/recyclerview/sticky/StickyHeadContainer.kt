package com.ui.widget.recyclerview.sticky

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the copy of a list's section header that stays at the top; StickyItemDecoration tells it which
 * header position it shows and how far the next header pushes it up.
 */
class StickyHeadContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var dataCallback: ((Int) -> Unit)? = null
    private var shownPosition = -1

    fun setDataCallback(callback: (Int) -> Unit) {
        dataCallback = callback
    }

    internal fun show(headerPosition: Int, offset: Int) {
        visibility = VISIBLE
        if (headerPosition != shownPosition) {
            shownPosition = headerPosition
            dataCallback?.invoke(headerPosition)
        }
        translationY = offset.toFloat()
    }

    internal fun hide() {
        visibility = INVISIBLE
        shownPosition = -1
    }
}
