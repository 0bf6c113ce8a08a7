package com.ui.widget.toolsbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A title bar: a back icon on the left, a centred title and a text or icon on the right, each shown
 * when it is set. The action lambdas let the caller style the view; onClick runs on a tap.
 */
class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val backView = ImageView(context)
    private val titleView = TextView(context)
    private val rightTextView = TextView(context)
    private val rightImageView = ImageView(context)

    init {
        val padding = dp(12f)
        backView.setPadding(padding, 0, padding, 0)
        rightImageView.setPadding(padding, 0, padding, 0)
        rightTextView.setPadding(padding, 0, padding, 0)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        addView(rightImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        rightTextView.gravity = Gravity.CENTER_VERTICAL
        listOf(backView, titleView, rightTextView, rightImageView).forEach { it.visibility = View.GONE }
        minimumHeight = dp(44f)
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    fun setBackIcon(@DrawableRes icon: Int, action: ((ImageView) -> Unit)? = null, onClick: (() -> Unit)? = null) {
        backView.setImageResource(icon)
        backView.visibility = View.VISIBLE
        backView.setOnClickListener { onClick?.invoke() }
        action?.invoke(backView)
    }

    fun showLeftImageView(@DrawableRes icon: Int, onClick: (() -> Unit)? = null) = setBackIcon(icon, null, onClick)

    fun showCenterTitle(title: String, action: ((TextView) -> Unit)? = null) {
        titleView.text = title
        titleView.visibility = View.VISIBLE
        action?.invoke(titleView)
    }

    /** Shows or hides the right-hand view that was set. */
    fun setRightVISIBLE(visible: Boolean) {
        val state = if (visible) View.VISIBLE else View.GONE
        if (rightImageView.drawable != null) rightImageView.visibility = state
        if (!rightTextView.text.isNullOrEmpty()) rightTextView.visibility = state
    }

    /** The title, replaced (the chat screens show the connection state in it). */
    fun setRefreshTitle(title: String) = showCenterTitle(title)

    fun showRightTextView(text: String, onClick: (() -> Unit)? = null, action: ((TextView) -> Unit)? = null) {
        rightTextView.text = text
        rightTextView.visibility = View.VISIBLE
        rightTextView.setOnClickListener { onClick?.invoke() }
        action?.invoke(rightTextView)
    }

    fun showRightImageView(@DrawableRes icon: Int, onClick: (() -> Unit)? = null, action: ((ImageView) -> Unit)? = null) =
        showRightImageView(icon, onClick, 0, action)

    /** marginEndDp moves the icon in from the bar's end. */
    fun showRightImageView(@DrawableRes icon: Int, onClick: (() -> Unit)?, marginEndDp: Int, action: ((ImageView) -> Unit)?) {
        (rightImageView.layoutParams as LayoutParams).marginEnd = dp(marginEndDp.toFloat())
        rightImageView.setImageResource(icon)
        rightImageView.visibility = View.VISIBLE
        rightImageView.setOnClickListener { onClick?.invoke() }
        action?.invoke(rightImageView)
    }

    /** The bar's height in dp. */
    fun setToolbarSize(heightDp: Float) {
        minimumHeight = dp(heightDp)
        layoutParams?.let { it.height = dp(heightDp); layoutParams = it }
    }

    fun setToolbarColor(@ColorRes color: Int) {
        setBackgroundColor(ContextCompat.getColor(context, color))
    }

    /** The status bar above the bar takes the colour too. */
    fun setStatuBarColor(@ColorRes color: Int) {
        (context as? Activity)?.window?.statusBarColor = ContextCompat.getColor(context, color)
    }

    /** A view of the caller's in place of the title, filling the bar. */
    fun addCenterView(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }
}
