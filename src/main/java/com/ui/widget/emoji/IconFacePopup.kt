package com.ui.widget.emoji

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.PopupWindow
import android.widget.SimpleAdapter
import android.widget.TextView
import eim.tech.social.sdk.lib.ui.widget.face.IconFacePageView

/**
 * The emoji panel of a text field: a grid of the installed emojis at the bottom of the root view; a tap
 * puts the emoji into the field at its cursor.
 */
class IconFacePopup private constructor(private val rootView: View?, private val editText: EditText) {

    private var window: PopupWindow? = null

    val isShowing: Boolean
        get() = window?.isShowing == true

    fun toggle() {
        if (isShowing) dismiss() else show()
    }

    fun dismiss() {
        if (isShowing) onDismiss?.invoke()
        window?.dismiss()
    }

    private var onShown: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    private fun show() {
        val anchor = rootView ?: editText.rootView
        val emojis = EmojiManager.getInstance().categories.flatMap { it.emojis.toList() }
        val grid = GridView(editText.context).apply {
            numColumns = 8
            adapter = object : SimpleAdapter(context, emojis.map { mapOf("e" to it.unicode) }, android.R.layout.simple_list_item_1,
                arrayOf("e"), intArrayOf(android.R.id.text1)) {
                override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup?): View =
                    (super.getView(position, convertView, parent) as TextView).apply { gravity = Gravity.CENTER }
            }
            setOnItemClickListener { _, _, position, _ ->
                val start = editText.selectionStart.coerceAtLeast(0)
                editText.text.insert(start, emojis[position].unicode)
            }
        }
        window = PopupWindow(grid, anchor.width.coerceAtLeast(1), anchor.height / 3 + 1).apply {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        }
        onShown?.invoke()
    }

    /**
     * The popup opens over the layout, not in the keyboard's place, so the keyboard listeners and the face
     * listener are taken but not called: the panel puts emojis straight into the field.
     */
    class Builder private constructor(private val rootView: View?) {
        private var onShown: (() -> Unit)? = null
        private var onDismiss: (() -> Unit)? = null

        fun setOnPopupShownListener(listener: () -> Unit) = apply { onShown = listener }
        fun setOnPopupDismissListener(listener: () -> Unit) = apply { onDismiss = listener }
        fun setOnSoftKeyboardOpenListener(listener: (Int) -> Unit) = this
        fun setOnSoftKeyboardCloseListener(listener: () -> Unit) = this
        fun setOnIconFaceListener(listener: IconFacePageView.OnIconFaceListener) = this
        fun setType(type: Int) = this

        fun build(editText: EditText) = IconFacePopup(rootView, editText).also { it.onShown = onShown; it.onDismiss = onDismiss }

        companion object {
            @JvmStatic
            fun fromRootView(rootView: View?) = Builder(rootView)
        }
    }
}
