package com.ui.widget.banner

/**
 * Implemented by callers to handle a tap on a banner item.
 */
fun interface BannerItemListener {
    /**
     * 轮播图点击实现
     * @param position 实际位置
     */
    fun onClick(position: Int)
}
