package eim.tech.social.sdk.lib.audio

import android.content.Context
import android.media.AudioManager

/**
 * Audio focus for recording and playback: taken while a voice message records or plays, given back after.
 */
object AudioUtil {

    private fun manager(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Suppress("DEPRECATION")
    fun requestFocus(context: Context) {
        manager(context).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    @Suppress("DEPRECATION")
    fun abandonAudioFocus(context: Context) {
        manager(context).abandonAudioFocus(null)
    }
}
