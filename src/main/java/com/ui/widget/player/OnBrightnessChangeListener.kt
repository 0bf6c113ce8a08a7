/*
 * Internal callback pair for brightness changes: one method takes a float value, the other takes
 * no arguments.
 */
package com.ui.widget.player

internal interface OnBrightnessChangeListener {

    fun onBrightnessChange(value: Float)

    fun beforeBrightnessChange()
}
