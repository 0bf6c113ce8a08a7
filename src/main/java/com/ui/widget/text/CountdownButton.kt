package com.ui.widget.text

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "get code" button of a code field: sendVerifyCode disables it and counts 60 seconds down on it,
 * then it shows its own text again and can be tapped.
 */
class CountdownButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var label: CharSequence = ""
    private var timer: CountDownTimer? = null

    fun sendVerifyCode() {
        timer?.cancel()
        label = text
        isEnabled = false
        timer = object : CountDownTimer(SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                text = label
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        const val SECONDS = 60
    }
}
