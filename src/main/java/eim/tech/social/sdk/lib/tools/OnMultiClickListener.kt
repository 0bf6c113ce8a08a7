package eim.tech.social.sdk.lib.tools

import android.view.View

/**
 * A click listener that drops a click coming within 500 ms of the last one.
 */
abstract class OnMultiClickListener : View.OnClickListener {

    private var lastClick = 0L

    abstract fun onMultiClick(v: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClick >= 500) {
            lastClick = now
            onMultiClick(v)
        }
    }
}
