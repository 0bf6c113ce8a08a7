package com.tools.tools

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the text at most [maxLen] characters long, counting an emoji or other surrogate pair as one.
 */
class CustomCoinNameFilter(private val maxLen: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = Character.codePointCount(dest, 0, dest.length) - Character.codePointCount(dest, dstart, dend)
        val room = maxLen - kept
        val adding = Character.codePointCount(source, start, end)
        return when {
            room <= 0 -> ""
            adding <= room -> null
            else -> source.subSequence(start, Character.offsetByCodePoints(source, start, room))
        }
    }
}
