/*
 * Provides a chat input bar that inflates bus_msg_input into this FrameLayout. The face button,
 * send button and keyboard send action all forward to a ButtonsListener set through
 * setButtonsListener. Sending reads the text and mentioned uids from the MentionEditText, hands
 * them to the listener, then clears the field and hides the keyboard. A TextWatcher disables the
 * send button while the field is empty. setKeyboardSend switches the keyboard action, and
 * mentionUser inserts mentions into the field.
 */
package com.business.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import com.business.R
import eim.tech.social.sdk.lib.tools.KeyboardktUtils
import eim.tech.social.sdk.lib.ui.widget.MentionEditText

class MessageInputView : FrameLayout {
    private var mButtonsListener: ButtonsListener? = null
    lateinit var inputView: MentionEditText
        private set
    private lateinit var imageViewFace: ImageView
    private lateinit var sendView: View

    interface ButtonsListener {
        fun onClickSend(uidList: List<Long?>, text: String?)
        fun onClickFace()
        fun onTouchInputView()
    }

    /**
     * A null context throws here, because each super constructor is given context!!.
     */
    constructor(context: Context?) : super(context!!) { initView() }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) { initView() }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) { initView()}

    private fun initView() {
        // The layout is inflated without a parent and then added as this view's child, so the
        // lookups below search that child.
        val view = inflate(context, R.layout.bus_msg_input, null)
        addView(view)
        imageViewFace = view.findViewById(R.id.imageViewFace)
        inputView = view.findViewById(R.id.editTextMessage)
        sendView = view.findViewById(R.id.imageSend)
        // setupView must run after the three lateinit fields are assigned, or it throws
        // UninitializedPropertyAccessException.
        setupView()
    }

    private fun setupView() {
        inputView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // With empty text the send action is still consumed, but nothing is sent.
                if (!TextUtils.isEmpty(inputView.text)) sendMessage()
                return@setOnEditorActionListener true
            }
            // Any other action returns false, so the editor's default handling continues.
            false
        }
        inputView.setOnClickListener { mButtonsListener?.onTouchInputView() }
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The send button and the keyboard send action are gated on empty text; sendMessage itself does not check.
                sendView.isEnabled = !TextUtils.isEmpty(s)
            }
        })
        imageViewFace.setOnClickListener(OnClickListener { mButtonsListener?.onClickFace() })
        sendView.setOnClickListener { sendMessage() }
    }

    fun setKeyboardSend(isOpen: Boolean) {
        // In both branches the field is multi-line, with at most five lines (see below).
        inputView.isSingleLine = false
        if (isOpen) {
            // A multi-line field gets Enter instead of the send action, so the text wraps instead.
            inputView.inputType = InputType.TYPE_CLASS_TEXT
            inputView.setHorizontallyScrolling(false)
            inputView.imeOptions = EditorInfo.IME_ACTION_SEND
        } else {
            // This branch leaves inputType as it was set before.
            inputView.imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED
        }
        inputView.maxLines = 5
    }

    private fun sendMessage() {
        // The text and the mentioned uids are both read before setText clears the field.
        val text = inputView.text.toString()
        // Without a listener, the text is still cleared and discarded.
        if (mButtonsListener != null) {
            mButtonsListener!!.onClickSend(inputView.getAtUids(), text)
        }
        inputView.setText("")
        KeyboardktUtils.hideKeyboard(inputView)
    }

    /**
     * The child editor is cleared as well, because focus usually sits in the editor rather than in
     * this container.
     */
    override fun clearFocus() {
        super.clearFocus()
        inputView.clearFocus()
    }

    fun setButtonsListener(buttonsListener: ButtonsListener?) {
        mButtonsListener = buttonsListener
    }

    fun mentionUser(uid: Long, name: String?) {
        inputView.mentionUser(uid, name)
    }



}
