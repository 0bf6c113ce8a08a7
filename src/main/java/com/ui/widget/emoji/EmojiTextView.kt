package com.ui.widget.emoji

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.util.Linkify
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that draws the installed emojis as images at its emoji size (the text size by default),
 * and, with setFindUrl(true), makes web links in its text clickable.
 */
open class EmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var emojiSize = 0
    private var findUrl = false

    fun setEmojiSize(size: Int) {
        emojiSize = size
        text = text
    }

    fun setFindUrl(find: Boolean) {
        findUrl = find
        autoLinkMask = if (find) Linkify.WEB_URLS else 0
        text = text
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val spannable = SpannableStringBuilder(text ?: "")
        EmojiManager.getInstance().replaceWithImages(context, spannable, if (emojiSize > 0) emojiSize else textSize.toInt())
        super.setText(spannable, type)
    }
}
