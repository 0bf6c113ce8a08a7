/*
 * Click listener that forwards a click only when more than ViewDoubleHelper.mDelayTime
 * milliseconds have passed since the previous one.
 */
package framework.telegram.ui.doubleclick

import android.view.View
import framework.telegram.ui.doubleclick.helper.ViewDoubleHelper

class NoDoubleClickListener(val mListener: (View) -> Unit) : View.OnClickListener {

    private var lastTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime > ViewDoubleHelper.mDelayTime) {
            mListener.invoke(v)
        }
        // This runs even for ignored clicks, so steady rapid tapping stays suppressed.
        lastTime = currentTime
    }

}
