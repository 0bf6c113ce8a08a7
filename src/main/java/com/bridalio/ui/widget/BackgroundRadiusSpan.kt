/*
 * getSize and draw measure the text the same way and add padding on both sides, so the width
 * reserved in the line matches the drawn pill. draw swaps the paint colour to fill the background,
 * then restores it for the text.
 */
package com.bridalio.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text on a rounded rectangle of the given colour, as the chat's role tags.
 */
class BackgroundRadiusSpan(private val backgroundColor: Int) : ReplacementSpan() {

    private val padding = 8f

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + padding * 2).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val textColor = paint.color
        val width = paint.measureText(text, start, end) + padding * 2
        paint.color = backgroundColor
        // The corner radius is half the line height, so the ends are fully round; a 40px line
        // gives a radius of 20.
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + width, bottom.toFloat()), (bottom - top) / 2f, (bottom - top) / 2f, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
    }
}
