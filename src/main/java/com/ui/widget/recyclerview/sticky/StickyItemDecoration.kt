package com.ui.widget.recyclerview.sticky

import android.graphics.Canvas
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of a list in a StickyHeadContainer: rows of view type
 * headerType are headers; the next header pushes the container up as it arrives.
 */
class StickyItemDecoration(private val container: StickyHeadContainer, private val headerType: Int) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return container.hide()
        val first = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val header = (first downTo 0).firstOrNull { it < adapter.itemCount && adapter.getItemViewType(it) == headerType }
            ?: return container.hide()
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position > first && position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == headerType) {
                offset = minOf(0, child.top - container.height)
                break
            }
        }
        container.show(header, offset)
    }
}
