/*
 * Builds a horizontal row in init: the field, then the clear, toggle and countdown views, all
 * three hidden at first. initEasyEditText shows the ones asked for and wires their clicks and the
 * text watcher. Each call to it adds one more watcher.
 */
package com.ui.widget.text

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A text field with, as initEasyEditText asks, a clear button, a show-password toggle and a "get code"
 * CountdownButton.
 */
class EasyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Public, so callers can read and set the text directly.
     */
    val et = EditText(context).apply { background = null; isSingleLine = true }
    private val clearView = TextView(context).apply { text = "×"; textSize = 18f; setPadding(16, 0, 16, 0); visibility = View.GONE }
    private val eyeView = TextView(context).apply { text = "显示"; setPadding(16, 0, 16, 0); visibility = View.GONE }
    val countdownButton = CountdownButton(context).apply { text = "获取验证码"; setPadding(16, 0, 16, 0); visibility = View.GONE }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 gives the field all the width left after the trailing views take
        // their wrap_content widths.
        addView(et, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clearView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(eyeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(countdownButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        clearView.gravity = Gravity.CENTER
        eyeView.gravity = Gravity.CENTER
        countdownButton.gravity = Gravity.CENTER
    }

    /**
     * infinite shows a clear button while there is text; auto makes the field a password with a show/hide
     * toggle; isTop shows the CountdownButton, whose taps go to countDownListener. Each text change goes
     * to textChange. (The parameter names are the ones the callers pass by name.)
     */
    fun initEasyEditText(infinite: Boolean, auto: Boolean, isTop: Boolean, countDownListener: ((CountdownButton) -> Unit)?,
                         textChange: (String) -> Unit) {
        if (auto) {
            et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            eyeView.visibility = View.VISIBLE
            eyeView.setOnClickListener {
                // Masks with TYPE_MASK_VARIATION because inputType also holds the class bits;
                // CLASS_TEXT | VARIATION_PASSWORD masks to VARIATION_PASSWORD, so the text counts
                // as hidden and is switched to visible.
                val hidden = (et.inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD
                et.inputType = InputType.TYPE_CLASS_TEXT or if (hidden) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
                eyeView.text = if (hidden) "隐藏" else "显示"
                // Puts the cursor after the last character once the input type has changed.
                et.setSelection(et.text.length)
            }
        }
        if (isTop) {
            countdownButton.visibility = View.VISIBLE
            // A tap hands the button itself to the listener, which can call sendVerifyCode on it;
            // without a listener a tap does nothing.
            countdownButton.setOnClickListener { countDownListener?.invoke(countdownButton) }
        }
        // Clearing runs afterTextChanged with empty text, which hides this button and reports ""
        // to textChange.
        clearView.setOnClickListener { et.setText("") }
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // When infinite is false, the clear button stays gone whatever the text.
                clearView.visibility = if (infinite && text.isNotEmpty()) View.VISIBLE else View.GONE
                textChange(text)
            }
        })
    }
}
