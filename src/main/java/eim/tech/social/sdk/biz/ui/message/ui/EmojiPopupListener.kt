package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.lib.ui.widget.face.IconFaceItem
import eim.tech.social.sdk.lib.ui.widget.face.IconFacePageView

/**
 * Both callbacks are empty, so face clicks and backspace have no effect.
 */
class EmojiPopupListener internal constructor() : IconFacePageView.OnIconFaceListener {
    override fun onIconFaceClicked(iconFaceItem: IconFaceItem?, type: Int) {

    }

    override fun onIconFaceBackspaceClicked() {

    }


}
