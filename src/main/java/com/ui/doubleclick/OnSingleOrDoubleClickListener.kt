/*
 * Touch listener that feeds each event to a GestureDetector and reports single and double taps to
 * subclass callbacks, passing the view last touched.
 */
package com.ui.doubleclick

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * 单双击事件 同时监听
 */
abstract class OnSingleOrDoubleClickListener(private val context: Context) : View.OnTouchListener {

    //是否需要内部的TouchEvent
    abstract fun onTouchEvent(v: View, ev: MotionEvent): Boolean

    //双击事件监听
    abstract fun onDoubleTap(v: View, ev: MotionEvent)

    //单击事件监听
    abstract fun onSingle(v: View, ev: MotionEvent)

    /**
     * Set on every touch before the detector runs, so the gesture callbacks report the current
     * view.
     */
    lateinit var v: View

    private val mGestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(ev: MotionEvent?): Boolean {
                onDoubleTap(v, ev!!)
                return super.onDoubleTap(ev)
            }

            override fun onSingleTapConfirmed(ev: MotionEvent?): Boolean {
                // Fires only once the double-tap window passes without a second tap.
                onSingle(v, ev!!)
                return super.onSingleTapConfirmed(ev)
            }
        })
    }

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        this.v = v

        // The subclass onTouchEvent is asked only when the detector leaves the event unhandled.
        return mGestureDetector.onTouchEvent(ev) || onTouchEvent(v, ev)
    }
}
