/*
 * Wraps each click listener set on this multi-item adapter in ViewDoubleHelper.guard before the
 * base adapter stores it; a null listener is passed on unwrapped, so clearing a listener still
 * works.
 */
package framework.telegram.ui.doubleclick.recycler

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper

/**
 * BaseMultiItemQuickAdapter whose item and child clicks pass ViewDoubleHelper's double-click guard.
 */
abstract class AppBaseMultiItemQuickAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>?) :
    BaseMultiItemQuickAdapter<T, K>(data) {

    /**
     * Both wrappers get this one slot, so item clicks and child clicks share a single guard state.
     */
    private val lastClick = LongArray(1)

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        super.setOnItemClickListener(listener?.let { ViewDoubleHelper.guard(lastClick, it) })
    }

    override fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        super.setOnItemChildClickListener(listener?.let { ViewDoubleHelper.guard(lastClick, it) })
    }
}
