/*
 * Turns horizontal overscroll of its first child into a pull-to-load gesture.
 * onInterceptTouchEvent records where the finger went down and claims the gesture once the drag
 * passes the touch slop toward an end that the child cannot scroll past. onTouchEvent then shifts
 * the child by half the drag, and on release snaps it back, loading when it was pulled far enough.
 * The loading flag blocks further loads until finishLoadMore clears it.
 */
package com.ui.widget.recyclerview.smartrefresh_horizontal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds a horizontal list: dragging it on past its end and letting go loads more (the listener),
 * until [finishLoadMore]; where refresh is enabled, a drag on from its start only springs back (no
 * caller listens for a refresh).
 */
class SmartRefreshHorizontal(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun interface OnLoadMoreListener {
        fun onLoadMore(refreshLayout: SmartRefreshHorizontal)
    }

    /**
     * The minimum travel before a drag is taken from the child, so taps and small jitters still
     * reach the list.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * 60dp in pixels: at density 2.0 it is 120px, so the finger must travel more than 240px, since
     * the content moves by half the drag.
     */
    private val triggerDistance = 60 * resources.displayMetrics.density
    private var enableRefresh = true
    private var enableLoadMore = false
    private var enableAutoLoadMore = true
    private var disableContentWhenLoading = false
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Set by startLoadMore and cleared only by finishLoadMore; while true, no drag is intercepted
     * and no automatic load starts.
     */
    private var loading = false
    private var downX = 0f

    fun setEnableRefresh(enable: Boolean) { enableRefresh = enable }

    fun setEnableLoadMore(enable: Boolean) { enableLoadMore = enable }

    fun setEnableAutoLoadMore(enable: Boolean) { enableAutoLoadMore = enable }

    fun setDisableContentWhenRefresh(disable: Boolean) { disableContentWhenLoading = disable }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) { loadMoreListener = listener }

    fun finishLoadMore() {
        loading = false
        content()?.translationX = 0f
    }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * A negative dx means the finger moved left, pulling past the right end. With no child, null
     * == false is false, so it never matches.
     */
    private fun pastEnd(dx: Float) = enableLoadMore && dx < 0 && content()?.canScrollHorizontally(1) == false

    private fun pastStart(dx: Float) = enableRefresh && dx > 0 && content()?.canScrollHorizontally(-1) == false

    /**
     * When content is disabled during loading, every event is consumed here and the list gets no
     * touches until finishLoadMore.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        if (loading && disableContentWhenLoading) true else super.dispatchTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // An automatic load would start once the list reaches its end, without the drag.
                if (enableAutoLoadMore && !loading && pastEnd(-1f)) startLoadMore()
                // Returning true sends the rest of the gesture to onTouchEvent. Example: with dx =
                // -30, a slop of 16 and the list at its right end, the drag is taken.
                return !loading && Math.abs(dx) > touchSlop && (pastEnd(dx) || pastStart(dx))
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dx = ev.x - downX
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (pastEnd(dx) || pastStart(dx)) content()?.translationX = dx / 2
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                content()?.translationX = 0f
                // CANCEL only resets the offset. Example at density 2: with dx = -300, -dx / 2 =
                // 150, which is more than 120, so a load starts.
                if (ev.actionMasked == MotionEvent.ACTION_UP && pastEnd(dx) && -dx / 2 > triggerDistance) startLoadMore()
            }
        }
        // Always true, so this view keeps getting the rest of a gesture it has taken.
        return true
    }

    private fun startLoadMore() {
        loading = true
        loadMoreListener?.onLoadMore(this)
    }
}
