/*
 * Inflates a floating overlay with a center image and a progress bar. Each show() makes it visible
 * and schedules it to hide after one second. The image and the bar are looked up lazily on first
 * use.
 */
package com.ui.widget.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.library.R

class BNAFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the root attaches the layout, so the value returned is this view
     * itself.
     */
    private val mLayout: View by lazy {
        LayoutInflater
            .from(context)
            .inflate(
                R.layout.layout_floatview,
                this
            )
    }
    private val mImageView: ImageView by lazy { mLayout.findViewById(R.id.iv_center) as ImageView }

    private val mProgressbar: ProgressBar by lazy { mLayout.findViewById(R.id.pb) as ProgressBar }

    private val mHideDuration = 1000L

    private val mHideRunnable: Runnable by lazy {
        Runnable {
            visibility = View.GONE
        }
    }

    fun show() {
        visibility = View.VISIBLE
        // Dropping the pending hide first makes the one-second delay count from the latest show(),
        // so repeated calls keep it visible.
        removeCallbacks(mHideRunnable)
        postDelayed(mHideRunnable, mHideDuration)
    }

    fun setProgress(value: Int) {
        mProgressbar.progress = value
    }

    fun setImageResource(resId: Int) {
        mImageView.setImageResource(resId)
    }
}
