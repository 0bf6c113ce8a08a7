/*
 * Hides the fragment's gift layout when it is visible; being a no-argument function, it can be
 * posted or scheduled.
 */
package com.bridalio.ui.room

import android.view.View
import android.widget.RelativeLayout
import com.bridalio.R

/**
 * 礼物效果View隐藏任务
 */
internal class GiftEffectHideTask(
    private val fragment: ChatFragment
) : () -> Unit {

    override fun invoke() {
        // Throws if the fragment has no view at run time; a missing gift layout is simply skipped.
        if (fragment.view!!.findViewById<RelativeLayout>(R.id.layout_gift) != null
            && fragment.view!!.findViewById<RelativeLayout>(R.id.layout_gift).visibility == View.VISIBLE
        ) {
            fragment.view!!.findViewById<RelativeLayout>(R.id.layout_gift).visibility = View.GONE
        }
    }
}
