/*
 * Supplies a fresh GiftAdapter on each invoke, shaped as a no-argument factory.
 */
package com.bridalio.ui.room

import com.bridalio.ui.room.adapter.GiftAdapter

/**
 * 礼物适配器创建
 */
internal object GiftAdapterFactory : () -> GiftAdapter {
    override fun invoke(): GiftAdapter {
        return GiftAdapter()
    }
}
