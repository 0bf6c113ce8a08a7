package framework.telegram.ui.doubleclick.helper

import android.app.Application

/**
 * The app-wide double-click guard: a second click within mDelayTime milliseconds of the first is dropped
 * by NoDoubleClickListener and by the adapters of framework.telegram.ui.doubleclick.recycler.
 */
object ViewDoubleHelper {

    @JvmField
    var mDelayTime: Long = 500L

    @JvmStatic
    fun init(application: Application, delayTime: Long) {
        mDelayTime = delayTime
    }

    /** True when a click at this time comes later than mDelayTime after the last accepted one. */
    internal fun accept(lastTime: LongArray): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime[0] <= mDelayTime) return false
        lastTime[0] = now
        return true
    }
}
