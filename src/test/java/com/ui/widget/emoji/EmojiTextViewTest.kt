/*
 * Checks that EmojiTextView and EmojiEditText draw emoji as ImageSpans once an emoji provider is
 * installed, both for text set in one go and for text appended as if typed. spans lists each image
 * span's start and end, with duplicates removed, so an emoji covered by more than one span counts
 * once.
 */
package com.ui.widget.emoji

import android.text.Spanned
import android.text.style.ImageSpan
import com.tools.TestApp
import com.ui.widget.emoji.ios.IosEmojiProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class EmojiTextViewTest {

    private fun spans(text: CharSequence) = (text as Spanned).let { s ->
        s.getSpans(0, s.length, ImageSpan::class.java).map { s.getSpanStart(it) to s.getSpanEnd(it) }.distinct()
    }

    @Test
    fun emojisInTextAndTypedOnesAreDrawnAsImages() {
        // Installed before the views are created, because the assertions need the provider to turn
        // the emoji into image spans.
        EmojiManager.install(IosEmojiProvider())
        val view = EmojiTextView(RuntimeEnvironment.getApplication())
        view.text = "好球\uD83D\uDE00!"
        assertEquals(listOf(2 to 4), spans(view.text))

        val field = EmojiEditText(RuntimeEnvironment.getApplication())
        field.text!!.append("a\u263A\uFE0F")
        assertEquals(listOf(1 to 3), spans(field.text!!))
    }
}
