package com.ui.widget.player

import android.content.Context
import android.provider.Settings

/**
 * The system screen brightness, 0 to 255 (255 when it can't be read).
 */
class BrightnessHelper(private val context: Context) {

    val brightness: Int
        get() = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
}
