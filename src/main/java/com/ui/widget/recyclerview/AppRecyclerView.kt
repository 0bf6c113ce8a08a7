/*
 * Builds a FrameLayout holding a SwipeRefreshLayout around a RecyclerView, a centered empty-state
 * label over it and, for indexed lists, a letter bar at the right edge. One of the init methods
 * must be called to attach the layout manager and adapter; it also registers an observer so the
 * empty label follows the adapter's row count. Callers reach each part through controller objects:
 * refresh, empty and list are created once with the view, while itemController and
 * indexFastScrollController return a new instance per call that works on the same views.
 * Pull-to-refresh starts off until the refresh controller turns it on.
 */
package com.ui.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The app's list: a RecyclerView under pull-to-refresh, an empty view shown while the adapter has no rows,
 * and, for indexed lists, a letter bar on the right. Each part is reached through its controller.
 */
class AppRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val recyclerView = RecyclerView(context)
    private val refreshLayout = SwipeRefreshLayout(context)
    private val emptyView = TextView(context).apply {
        gravity = Gravity.CENTER; visibility = View.GONE; setTextColor(Color.GRAY); compoundDrawablePadding = 16
    }
    private var indexBar: IndexBar? = null
    private val refresh = RefreshController()
    private val empty = EmptyController()
    private val list = RecyclerViewController(recyclerView)

    init {
        refreshLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(refreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Off until setEnablePullToRefresh(true), so a list that never refreshes can't be pulled.
        refreshLayout.isEnabled = false
    }

    fun initSingleTypeRecycleView(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, hasFixedSize: Boolean) {
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(hasFixedSize)
        recyclerView.adapter = adapter
        // Inserts, removes and full changes each recheck the empty label; item changes and moves
        // leave the row count alone, so they aren't observed.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = empty.update()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = empty.update()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = empty.update()
        })
    }

    /**
     * Same setup as the single-type list; the adapter handles its own view types.
     */
    fun initMultiTypeRecycleView(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, hasFixedSize: Boolean) =
        initSingleTypeRecycleView(layoutManager, adapter, hasFixedSize)

    /** A list whose adapter is a SectionIndexer: its sections are the letters of the index bar. */
    fun initIndexFastScrollRecyclerView(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, hasFixedSize: Boolean) {
        initSingleTypeRecycleView(layoutManager, adapter, hasFixedSize)
        val bar = IndexBar(context)
        indexBar = bar
        // Added last, so the bar is drawn over the list and receives touches on its strip first.
        addView(bar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A fixed height is passed through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Not given a height (a list inside a list): as tall as its rows.
        recyclerView.measure(widthMeasureSpec, heightMeasureSpec)
        // The frame takes the list's measured height as exact, so the refresh layout and empty
        // label are sized to the rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(recyclerView.measuredHeight, MeasureSpec.EXACTLY))
    }

    fun refreshController() = refresh

    fun itemController() = ItemController()

    fun emptyController() = empty

    fun recyclerViewController() = list

    fun indexFastScrollController(): IndexFastScrollController = IndexFastScrollController()

    /**
     * The adapter must be a BaseQuickAdapter; any other adapter makes setNewData throw a
     * ClassCastException.
     */
    inner class ItemController {
        /** Replaces the rows of the list's adapter. */
        @Suppress("UNCHECKED_CAST")
        fun setNewData(data: List<*>) = (recyclerView.adapter as BaseQuickAdapter<Any?, *>).setNewData(data as List<Any?>)
    }

    inner class RefreshController {
        private var listener: ((AppRecyclerView) -> Unit)? = null

        fun setEnablePullToRefresh(enable: Boolean) {
            refreshLayout.isEnabled = enable
        }

        /** No list of the app loads more pages (every caller turns it off), so there is nothing to switch. */
        fun setEnableLoadMore(enable: Boolean) {
        }

        fun setOnRefreshListener(listener: (AppRecyclerView) -> Unit) {
            this.listener = listener
            // The listener receives the outer view, so it can reach
            // refreshController().refreshComplete() when its load ends.
            refreshLayout.setOnRefreshListener { listener(this@AppRecyclerView) }
        }

        /** Shows the refresh indicator and runs the refresh listener, as a pull does. */
        fun autoRefresh() {
            refreshLayout.isRefreshing = true
            // Posted, so the listener runs after the caller returns, with the indicator already
            // showing; with no listener set only the indicator appears.
            Handler(Looper.getMainLooper()).post { listener?.invoke(this@AppRecyclerView) }
        }

        fun isRefreshing() = refreshLayout.isRefreshing

        fun refreshComplete() {
            // After hiding the indicator, the empty label is rechecked against the adapter's
            // current count.
            refreshLayout.isRefreshing = false
            empty.update()
        }
    }

    inner class EmptyController {
        /**
         * The label stays hidden until a setEmpty call, even when the adapter has no rows.
         */
        private var set = false

        fun setEmpty() = setEmpty(0, "暂无数据")

        fun setEmpty(text: String) = setEmpty(0, text)

        fun setEmpty(@DrawableRes icon: Int, text: String) {
            set = true
            emptyView.text = text
            // An icon of 0 puts no drawable above the text.
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            update()
        }

        fun isShowing() = emptyView.visibility == View.VISIBLE

        internal fun update() {
            // Shown only once configured and when the adapter has no rows; a missing adapter
            // counts as zero rows.
            emptyView.visibility = if (set && (recyclerView.adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
        }
    }

    inner class IndexFastScrollController {
        /**
         * Each setter returns the controller for chaining; apart from addItemDecoration they do
         * nothing unless initIndexFastScrollRecyclerView has added the bar.
         */
        fun setIndexBarColor(color: Int) = apply { indexBar?.setBackgroundColor(color) }
        fun setIndexBarTextColor(color: Int) = apply { indexBar?.paint?.color = color }
        fun setTypeface(typeface: Typeface) = apply { indexBar?.paint?.typeface = typeface }
        fun setIndexbarMargin(margin: Float) = apply { indexBar?.setPadding(margin.toInt(), margin.toInt(), margin.toInt(), margin.toInt()) }
        /**
         * Converts sp to pixels by scaledDensity; 12 sp at scaled density 3 gives 36 pixels.
         */
        fun setIndexTextSize(sizeSp: Int) = apply { indexBar?.paint?.textSize = sizeSp * resources.displayMetrics.scaledDensity }
        fun addItemDecoration(decoration: RecyclerView.ItemDecoration) = apply { recyclerView.addItemDecoration(decoration) }
    }

    /** The letters of the adapter's sections, top to bottom; touching one scrolls its first row to the top. */
    inner class IndexBar(context: Context) : View(context) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 28f; color = Color.DKGRAY }

        /**
         * Read again on every draw and touch, so the letters follow the adapter's current
         * sections.
         */
        private fun sections(): Array<out Any> = (recyclerView.adapter as? SectionIndexer)?.sections ?: emptyArray()

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Twice the text size wide, 56 pixels at the default 28, and as tall as the parent
            // offers.
            setMeasuredDimension((paint.textSize * 2).toInt(), MeasureSpec.getSize(heightMeasureSpec))
        }

        override fun onDraw(canvas: Canvas) {
            val letters = sections()
            if (letters.isEmpty()) return
            // Splits the padded height evenly; 26 letters in 520 pixels give 20 pixels each, with
            // each baseline 0.7 of the way down its slot.
            val step = (height - paddingTop - paddingBottom) / letters.size.toFloat()
            letters.forEachIndexed { i, letter -> canvas.drawText(letter.toString(), width / 2f, paddingTop + step * (i + 0.7f), paint) }
        }

        /** The section under a y coordinate of this bar. */
        fun sectionAt(y: Float): Int {
            val count = sections().size
            val step = (height - paddingTop - paddingBottom) / count.toFloat()
            // Clamped so touches above or below the letters give the first or last section; y 95
            // with top padding 15 and step 20 gives section 4. onTouchEvent calls this only after
            // checking there are sections.
            return ((y - paddingTop) / step).toInt().coerceIn(0, count - 1)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Without a SectionIndexer adapter or any sections, touches pass through the bar.
            val indexer = recyclerView.adapter as? SectionIndexer ?: return false
            if (sections().isEmpty()) return false
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // Down and move both jump, so dragging along the bar scrolls section by section; a
                // LinearLayoutManager puts the row at the very top, other managers only bring it
                // into view.
                val position = indexer.getPositionForSection(sectionAt(event.y))
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
                    ?: recyclerView.scrollToPosition(position)
            }
            // Every event of the gesture is consumed, up included, so the list beneath never
            // receives it.
            return true
        }
    }
}
