package eim.tech.social.sdk.biz.ui.message.ui

import android.widget.EditText
import eim.tech.social.sdk.lib.ui.widget.face.IconFaceItem
import eim.tech.social.sdk.lib.ui.widget.face.IconFacePageView

/**
 * Puts a clicked face into the chat's input, and deletes backwards on backspace.
 */
class EmojiPopupListener internal constructor(private val editText: EditText) : IconFacePageView.OnIconFaceListener {
    override fun onIconFaceClicked(iconFaceItem: IconFaceItem?, type: Int) {
        IconFacePageView.input(editText, iconFaceItem)
    }

    override fun onIconFaceBackspaceClicked() {
        IconFacePageView.backspace(editText)
    }


}
