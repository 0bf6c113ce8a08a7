/*
 * A one-shot scroll listener: the first time scrolling settles to idle, it unregisters itself and
 * runs the optional callback. Other states are ignored.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import androidx.recyclerview.widget.RecyclerView

class FlashScrollListener(private val idleCall: (() -> Unit)?) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this)
            idleCall?.invoke()
        }
    }
}
