/*
 * A chat composer widget that inflates its input layout, wires the buttons and reports every user
 * action to one ButtonsListener. Typing toggles the send button, and sending, by button or by the
 * keyboard's send action, trims the text, reads the mentioned uids, clears the field and hands
 * both to the listener. A voice toggle swaps the text row for a voice layout, keeping the typed
 * text in tmpInputContent and restoring it on the way back. Recording is delegated to an
 * AudioRecordView through an AudioRecordViewAdapter, which is released when replaced or on detach.
 */
package eim.tech.social.sdk.lib.ui.widget

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.ui.message.widget.AudioRecordView
import eim.tech.social.sdk.biz.ui.message.widget.AudioRecordViewAdapter
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.KeyboardktUtils

class MessageInputView : FrameLayout, AudioRecordView.OnInputVoiceListener {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context): super(context) {
        initView()
    }

    private var attachmentView: View? = null
    private var imageViewFace: View? = null
    private var inputView: MentionEditText? = null
    private var voiceButton: Button? = null
    private var voiceLayout: View? = null
    private var imageAudio: ImageView? = null
    private var sendView: View? = null
    /**
     * Editable captured on entering voice mode so the face or audio button can put the text back;
     * null until the first switch.
     */
    private var tmpInputContent: Editable? = null

    /**
     * Owned by this view: the previous adapter is released before a new one is set, and the
     * current one on detach.
     */
    private var mAudioRecordViewAdapter: AudioRecordViewAdapter? = null

    private var buttonsListener: ButtonsListener? = null

    fun getInputView(): MentionEditText? { return inputView }
    fun getAttachmentView(): View? { return attachmentView }
    fun getFaceView(): ImageView? { return imageViewFace as ImageView? }
    fun getSendView(): View? { return sendView}

    /**
     * Runs from every constructor, so the child views and listeners exist before any public method
     * is called.
     */
    private fun initView() {
        val parent = View.inflate(context, R.layout.eim_sdk_msg_input_layout, null)
        addView(parent)

        attachmentView = parent.findViewById(R.id.imageViewAttachment)
        imageViewFace = parent.findViewById(R.id.imageViewFace)
        inputView = parent.findViewById(R.id.editTextMessage)
        voiceButton = parent.findViewById(R.id.message_input_voice)
        voiceLayout = parent.findViewById(R.id.voiceLayout)
        imageAudio = parent.findViewById(R.id.imageAudio)
        sendView = parent.findViewById(R.id.imageViewSend)

        // Returns true only for IME_ACTION_SEND, consuming it; that action appears only after
        // setKeyboardSend(true) set imeOptions to send.
        inputView?.setOnEditorActionListener { v, actionId, event ->
            var flag = false
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage()
                flag = true
            }
            flag
        }
        inputView?.setOnClickListener {
            buttonsListener?.onTouchInputView()
        }

        setupView()
    }

    /**
     * Also drops focus from the inner edit field.
     */
    override fun clearFocus() {
        super.clearFocus()
        inputView?.clearFocus()
    }

    /**
     * Passing null only releases the current adapter. Otherwise the new adapter links voiceButton
     * to the recorder, and this view becomes its voice listener so the callbacks below reach
     * buttonsListener.
     */
    fun setAudioRecordView(audioRecordView: AudioRecordView?, audioRecordViewSize: Int) {
        mAudioRecordViewAdapter?.release()

        if (audioRecordView != null) {
            mAudioRecordViewAdapter = AudioRecordViewAdapter(voiceButton, audioRecordView, audioRecordViewSize)
            audioRecordView.setAudioRecordViewAdapter(mAudioRecordViewAdapter)
            audioRecordView.setOnInputVoiceListener(this)
            mAudioRecordViewAdapter?.init()
        }
    }

    override fun onStartInputVoice() {
        buttonsListener?.onTouchVoiceRecorder()
    }

    override fun onInputVoice(uri: Uri, recordTime: Long, highDArr: Array<Int?>) {
        buttonsListener?.onInputVoice(uri, recordTime, highDArr)
    }

    override fun onCancelInputVoice() {

    }

    /**
     * Posted to the view's queue so the toast runs on the UI thread whichever thread reports the
     * failure.
     */
    override fun onInputVoiceFail(e: Throwable, info: String) {
        post { Power.ui().showToast(info) }
    }

    fun setButtonsListener(listener: ButtonsListener?) {
        buttonsListener = listener
    }

    fun mentionUser(uid: Long, name: String) {
        inputView?.mentionUser(uid, name)
    }

    private fun setupView() {

        inputView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Hides send on empty text, so the setText(null) done on entering voice mode also
                // hides it.
                if (TextUtils.isEmpty(s)) sendView?.visibility = View.GONE
                else sendView?.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        // Leaves voice mode first, restoring the stashed text, then lets the listener open the
        // emoji panel.
        imageViewFace?.setOnClickListener {
            if (voiceLayout?.visibility == View.VISIBLE) {
                imageAudio?.setImageResource(R.drawable.eim_sdk_msg_chat_ic_record_voice)
                voiceLayout?.visibility = View.GONE
                sendView?.visibility = View.VISIBLE
                inputView?.setText(tmpInputContent)
            }
            buttonsListener?.onClickFace()
        }

        attachmentView?.setOnClickListener {
            buttonsListener?.onClickTools()
        }

        // Toggles the modes. Leaving voice mode restores the text and shows the keyboard. Entering
        // it stashes the text, clears the field, swaps the icon to the keyboard one and hides send
        // and the keyboard.
        imageAudio?.setOnClickListener {
            if(voiceLayout?.visibility == View.VISIBLE) {
                imageAudio?.setImageResource(R.drawable.eim_sdk_msg_chat_ic_record_voice)
                voiceLayout?.visibility = View.GONE
                sendView?.visibility = View.VISIBLE
                inputView?.setText(tmpInputContent)
                inputView?.let { KeyboardktUtils.showKeyboard(it) }
            } else {
                tmpInputContent = inputView?.text
                inputView?.setText(null)
                imageAudio?.setImageResource(R.drawable.eim_sdk_msg_chat_ic_keyboard)
                voiceLayout?.visibility = View.VISIBLE
                sendView?.visibility = View.GONE
                inputView?.let { KeyboardktUtils.hideKeyboard(it) }
            }
        }

        sendView?.setOnClickListener {
            sendMessage()
        }
    }

    /**
     * Multi-line text is set first. With isOpen true the type is reset to plain text without
     * horizontal scrolling, and the keyboard shows a send action. Otherwise IME_NULL is used and
     * the multi-line type stays. Both cases cap the field at 5 lines.
     */
    fun setKeyboardSend(isOpen: Boolean) {
        inputView?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        inputView?.setSingleLine(false)
        if (isOpen) {
            inputView?.inputType = InputType.TYPE_CLASS_TEXT
            inputView?.setHorizontallyScrolling(false)
            inputView?.imeOptions = EditorInfo.IME_ACTION_SEND
        } else {
            inputView?.imeOptions = EditorInfo.IME_NULL
        }
        inputView?.maxLines = 5
    }

    /**
     * An empty result is still sent. The mentioned uids are read before the field is cleared.
     * Example: "  hi\n" is sent as "hi".
     */
    private fun sendMessage() {
        // strip leading and trailing whitespace and control characters
        val msg = inputView?.text.toString().trim { it <= ' ' }
        msg.run {
            val atUids = inputView?.getAtUids()
            inputView?.setText("")
            buttonsListener?.onClickSend(atUids, this)
        }
    }

    /**
     * Releases the recorder adapter so it does not outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAudioRecordViewAdapter?.release()
    }

    /**
     * Callbacks the host screen implements for actions in this widget.
     */
    interface ButtonsListener {
        /**
         * user click emoji button.
         */
        fun onClickFace()

        /**
         * user click function button.
         */
        fun onClickTools()

        /**
         * user click send messsage button.
         * @param msg from input text editor
         */
        fun onClickSend(atUids: List<Long?>?, msg: String)

        /**
         * Receives the recording uri, its time and highDArr, passed through unchanged from the
         * recorder.
         */
        fun onInputVoice(uri: Uri?, recordTime: Long, highDArr: Array<Int?>)

        /**
         * Fired when recording starts, via onStartInputVoice.
         */
        fun onTouchVoiceRecorder()
        /**
         * Fired on a click in the text field.
         */
        fun onTouchInputView()
    }
}
