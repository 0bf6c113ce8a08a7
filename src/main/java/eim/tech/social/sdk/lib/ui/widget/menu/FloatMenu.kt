package eim.tech.social.sdk.lib.ui.widget.menu

import android.content.Context
import android.widget.PopupWindow

/**
 * A menu floating over a message; the chat closes it when that message is recalled.
 */
class FloatMenu(context: Context) : PopupWindow(context)
