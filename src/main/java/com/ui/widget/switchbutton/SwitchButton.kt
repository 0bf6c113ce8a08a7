/*
 * Keeps its own reference to the listener, so setChecked(checked, false) can detach it around the
 * state change and then put it back.
 */
package com.ui.widget.switchbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch; setChecked(checked, notify) can change it without telling its listener.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    private var listener: OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setChecked(checked: Boolean, notify: Boolean) {
        if (notify) {
            isChecked = checked
        } else {
            // Detaching before isChecked changes keeps this change from reaching the listener;
            // reattaching afterwards restores it for user taps.
            super.setOnCheckedChangeListener(null)
            isChecked = checked
            super.setOnCheckedChangeListener(listener)
        }
    }
}
