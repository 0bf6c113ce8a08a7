/*
 * Lays out a weighted text field and a cancel label in one row. Until setSearBarListen runs,
 * neither text changes nor cancel taps reach the caller.
 */
package com.ui.widget.toolsbar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A search bar: a text field and a cancel text. Every change of the text goes to onText; cancel calls onBack.
 */
class CustomSearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val editText = EditText(context).apply { isSingleLine = true; hint = "搜索" }
    private val cancelView = TextView(context).apply { text = "取消"; gravity = Gravity.CENTER; setPadding(24, 0, 24, 0) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 lets the field take all the width the cancel label leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Each call replaces the cancel click listener but adds one more text watcher.
     */
    fun setSearBarListen(onBack: () -> Unit, onText: (String) -> Unit) {
        cancelView.setOnClickListener { onBack() }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reports the text trimmed: "  cat " becomes "cat", and text of only spaces becomes
            // "", so onText runs even when only whitespace changes.
            override fun afterTextChanged(s: Editable?) = onText(s?.toString()?.trim().orEmpty())
        })
    }
}
