package com.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.library.R

/**
 * A settings row: its name on the left, its value and an arrow on the right, a thin line below (view_line);
 * a tap on the row runs onRootClick.
 */
class SettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val nameView = TextView(context).apply { setTextColor(0xFF333333.toInt()); textSize = 15f }
    private val valueView = TextView(context).apply { setTextColor(0xFF9B9B9B.toInt()); textSize = 14f; gravity = Gravity.END }
    private val arrowView = TextView(context).apply { text = "›"; textSize = 18f; setPadding(12, 0, 0, 0) }

    init {
        orientation = VERTICAL
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(32, 0, 32, 0)
            addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(arrowView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(View(context).apply { id = R.id.view_line; setBackgroundColor(ContextCompat.getColor(context, R.color.f4f4f4)) },
            LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    fun setData(name: String, value: String? = "", onRootClick: () -> Unit) {
        nameView.text = name
        valueView.text = value
        setOnClickListener { onRootClick() }
    }
}
