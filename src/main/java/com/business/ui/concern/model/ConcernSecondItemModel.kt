/*
 * Wraps a payload with the type code a multi-type list adapter switches on.
 */
package com.business.ui.concern.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ConcernSecondItemModel(val type: Int, val data: Any? = null) : MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }
}
