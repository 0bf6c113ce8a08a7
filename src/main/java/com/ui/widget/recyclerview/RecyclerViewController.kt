package com.ui.widget.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * The list inside an AppRecyclerView: scrolling to either end and telling listeners which way it scrolls.
 */
class RecyclerViewController(@get:JvmName("listView") val recyclerView: RecyclerView) {

    fun getRecyclerView() = recyclerView

    /** Scroll events of the list: up, down, and reaching the top or the bottom. */
    open class OnVerticalScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            when {
                !recyclerView.canScrollVertically(-1) -> onScrolledToTop()
                !recyclerView.canScrollVertically(1) -> onScrolledToBottom()
            }
            if (dy < 0) onScrolledUp() else if (dy > 0) onScrolledDown()
        }

        open fun onScrolledUp() {}
        open fun onScrolledDown() {}
        open fun onScrolledToTop() {}
        open fun onScrolledToBottom() {}
    }

    fun scrollToTop() = recyclerView.scrollToPosition(0)

    fun scrollToEnd() {
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) recyclerView.scrollToPosition(count - 1)
    }

    fun addOnVerticalScrollListener(listener: OnVerticalScrollListener) = recyclerView.addOnScrollListener(listener)
}
