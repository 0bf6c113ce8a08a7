/*
 * Internal callback pair for audio changes: one method takes a float value, the other takes no
 * arguments.
 */
package com.ui.widget.player

internal interface OnAudioChangeListener {
    fun onAudioChange(value: Float)
    fun beforeAudioChange ()
}
