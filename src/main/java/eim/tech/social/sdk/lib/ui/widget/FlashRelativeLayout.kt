/*
 * Draws a yellow rectangle of the given size in the layout's top-left corner and fades its alpha
 * from 120 to 0 over one second.
 */
package eim.tech.social.sdk.lib.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A message row that flashes when the chat jumps to it: a highlight of the given size fades out.
 */
class FlashRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * The alpha starts at 0, so nothing shows before the first flash.
     */
    private val paint = Paint().apply { color = Color.argb(0, 255, 199, 28) }
    private var flashWidth = 0f
    private var flashHeight = 0f

    init {
        // Layouts skip onDraw by default; without this the highlight is never drawn.
        setWillNotDraw(false)
    }

    fun flash(width: Int, height: Int) {
        flashWidth = width.toFloat()
        flashHeight = height.toFloat()
        ValueAnimator.ofInt(120, 0).setDuration(1000).apply {
            // Each animation step sets the new alpha and redraws.
            addUpdateListener { paint.alpha = it.animatedValue as Int; invalidate() }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Children are drawn after onDraw, so the highlight lies under the row's contents.
        canvas.drawRect(0f, 0f, flashWidth, flashHeight, paint)
    }
}
