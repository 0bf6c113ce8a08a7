package framework.telegram.ui.doubleclick.helper

import android.app.Application
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener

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
    private fun accept(lastTime: LongArray): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime[0] <= mDelayTime) return false
        lastTime[0] = now
        return true
    }

    /** The listener behind the guard; lastClick is the adapter's time of its last accepted click. */
    internal fun guard(lastClick: LongArray, listener: OnItemClickListener) =
        OnItemClickListener { adapter, view, position -> if (accept(lastClick)) listener.onItemClick(adapter, view, position) }

    internal fun guard(lastClick: LongArray, listener: OnItemChildClickListener) =
        OnItemChildClickListener { adapter, view, position -> if (accept(lastClick)) listener.onItemChildClick(adapter, view, position) }
}
