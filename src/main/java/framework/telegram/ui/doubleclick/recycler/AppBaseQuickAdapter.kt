/*
 * Wraps each click listener set on this single-layout adapter in ViewDoubleHelper.guard before the
 * base adapter stores it; null is passed on unwrapped, so clearing still works.
 */
package framework.telegram.ui.doubleclick.recycler

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper

/**
 * BaseQuickAdapter whose item and child clicks pass ViewDoubleHelper's double-click guard.
 */
abstract class AppBaseQuickAdapter<T, K : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, K>(layoutResId) {

    /**
     * Shared by the item and child wrappers, so both kinds of click use one guard state.
     */
    private val lastClick = LongArray(1)

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        super.setOnItemClickListener(listener?.let { ViewDoubleHelper.guard(lastClick, it) })
    }

    override fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        super.setOnItemChildClickListener(listener?.let { ViewDoubleHelper.guard(lastClick, it) })
    }
}
