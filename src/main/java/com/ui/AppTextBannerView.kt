package com.ui

import android.content.Context
import android.util.AttributeSet
import com.superluo.textbannerlibrary.TextBannerView

/**
 * The ticker of pushed match messages; [mInterrupt] holds it on the line shown.
 */
class AppTextBannerView(context: Context, attrs: AttributeSet?) : TextBannerView(context, attrs) {

    var mInterrupt = false

    override fun isInterrupted(): Boolean = mInterrupt
}
