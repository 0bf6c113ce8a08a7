/*
 * A RelativeLayout that inflates an emoji-capable edit field and an emoji button into itself and
 * links them. The emoji popup exists only after initialize runs. initialize installs an input
 * filter and a watcher that warns at 120 characters. It then builds the IconFacePopup from the
 * given root view and makes the button toggle it. The keyboard flag changes only through
 * showKeyboard and hideKeyboard.
 */
package com.ui.widget.input

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.blankj.utilcode.util.KeyboardUtils
import com.library.R
import com.tools.tools.CustomCoinNameFilter
import com.ui.widget.emoji.EmojiEditText
import com.ui.widget.emoji.IconFacePopup

/**
 * 输入框表情控件
 *
 */
class InputWithEmojiView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var keyboardShowing: Boolean = false

    private var mEmojiView: IconFacePopup? = null

    // Inflating with this as parent attaches the layout on first access; both child lookups go
    // through it, so the layout is inflated once.
    private val mView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_input_emoji, this)
    }

    private val mEditText: EmojiEditText by lazy {
        mView.findViewById<View>(R.id.edit_emoji) as EmojiEditText
    }

    private val mImageView: ImageView by lazy {
        mView.findViewById<View>(R.id.iv_emoji) as ImageView
    }

    /**
     * 初始化方法
     * @param rootView
     */
    fun initialize(rootView: View?) {
        // This one-element array replaces any filters the field already had when assigned below.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = CustomCoinNameFilter(80)

        mEditText.setOnClickListener {
            // Tapping the field closes an open emoji popup.
            if (mEmojiView != null && mEmojiView!!.isShowing) {
                mEmojiView!!.dismiss()
            }
        }
        mEditText.filters = filters
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs after every change while the length is 120 or more, so each further edit
                // shows another toast.
                if (s.length >= 120) {
                    Toast.makeText(context, "弹幕不可超过120字", Toast.LENGTH_LONG).show()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        })
        // A new popup is built on each initialize call, and each call also adds another length
        // watcher.
        mEmojiView = IconFacePopup.Builder.fromRootView(rootView).build(mEditText)
        mImageView.setOnClickListener {
            mEmojiView?.let {
                if (!it.isShowing) {
                    it.toggle()
                } else {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * 使用此方法，可以通过[_fun]监听输入框的变化
     * @param rootView
     * @param _fun
     */
    fun initialize(rootView: View?, _fun: (t: Editable) -> Unit) {
        // The caller's watcher is added after the length-warning one and receives the Editable
        // after every change.
        initialize(rootView)
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                _fun(s)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        })
    }

    fun getText(): String {
        val text = mEditText.text
        // Surrounding whitespace is trimmed, so input of only spaces returns an empty string.
        return text.toString().trim()
    }

    fun setText(text: String?) {
        mEditText.setText(text)
    }

    fun getEditText(): EditText {
        return mEditText
    }

    fun hideKeyboard() {
        mEditText.clearFocus()
        keyboardShowing = false
        KeyboardUtils.hideSoftInput(mEditText)
        // Also closes the emoji popup, if one was built, so neither input surface stays open.
        mEmojiView?.dismiss()
    }

    fun showKeyboard() {
        keyboardShowing = true
        KeyboardUtils.showSoftInput(mEditText)
    }

    fun isKeyboardShowing(): Boolean {
        // Reports the last showKeyboard or hideKeyboard call, not whether the soft keyboard is
        // actually visible.
        return keyboardShowing
    }

    fun hideEmojiButton() {
        mImageView.visibility = View.GONE
    }

    fun showEmojiButton() {
        mImageView.visibility = View.VISIBLE
    }
}
