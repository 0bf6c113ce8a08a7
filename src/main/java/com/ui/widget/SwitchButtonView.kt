/*
 * Inflates a layout with a name label and a SwitchButton, and forwards user toggles of the switch
 * to a single stored callback. The three-argument setData stores that callback and the label, then
 * sets the starting state through setData(checked), which callers can also use on its own later.
 */
package com.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.library.R
import com.ui.widget.switchbutton.SwitchButton

class SwitchButtonView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.item_switch_button, this)
    }

    /**
     * Only the latest callback is kept; each three-argument setData call replaces it.
     */
    private var listen: ((check: Boolean) -> Unit)? = null
    private val onCheckedChangeList =
        CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            listen?.invoke(isChecked)
        }

    fun setData(
        name: String, defaultChecked: Boolean? = false, onChange: (check: Boolean) -> Unit
    ) {
        this.listen = onChange
        findViewById<TextView>(R.id.text_view_name).text = name
        // A null defaultChecked counts as unchecked.
        setData(defaultChecked == true)
    }

    fun setData(checked: Boolean) {
        // Removing the listener first keeps this programmatic change from reaching listen; the
        // listener is attached again right after.
        findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener(null)
        findViewById<SwitchButton>(R.id.switch_button).isChecked = (checked)
        findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener(
            onCheckedChangeList
        )
    }

    fun isChecked(): Boolean {
        return findViewById<SwitchButton>(R.id.switch_button).isChecked
    }
}
