/*
 * Draws one bar per level, scaled to the largest level. It colours the bars whose position falls
 * below current, a percent that setCurrent or a drag sets, and it reports only the drag's end.
 */
package eim.tech.social.sdk.lib.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A voice message's waveform as bars, played part in a darker colour; dragging moves the current position
 * (0 to 100) and tells the listener when the drag ends.
 */
class MusicSpectrumBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSeekChangeListener {
        fun onStopTrackingTouch()
    }

    private val played = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1AC3CC") }
    private val rest = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#B3B3B3") }
    /**
     * With no levels, nothing is drawn.
     */
    private var levels = IntArray(0)
    private var listener: OnSeekChangeListener? = null

    /** The played part in percent. */
    var current: Int = 0
        private set

    fun setDatas(id: Long, data: IntArray) {
        levels = data
        invalidate()
    }

    fun setCurrent(percent: Int) {
        current = percent.coerceIn(0, 100)
        invalidate()
    }

    fun setOnSeekBarChangeListener(listener: OnSeekChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        if (levels.isEmpty() || width == 0) return
        // At a width of 300 px with 60 levels, each bar gets 5 px and fills its middle 3 px.
        val step = width.toFloat() / levels.size
        // The floor of 1 keeps all-zero data from dividing by zero.
        val max = (levels.maxOrNull() ?: 1).coerceAtLeast(1)
        levels.forEachIndexed { i, level ->
            val h = height * (0.2f + 0.8f * level / max)
            val left = i * step
            canvas.drawRect(left + step * 0.2f, (height - h) / 2, left + step * 0.8f, (height + h) / 2,
                if (i * 100 / levels.size < current) played else rest)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (width == 0) return false
        // Touch x becomes a percent of the width, so x 150 of 300 gives 50; touches outside the
        // view are held to 0 to 100.
        setCurrent((event.x * 100 / width).toInt())
        if (event.action == MotionEvent.ACTION_UP) listener?.onStopTrackingTouch()
        // Returning true keeps the gesture's later events coming to this view.
        return true
    }
}
