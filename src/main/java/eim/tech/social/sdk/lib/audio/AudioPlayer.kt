/*
 * Before each play it saves the audio mode and speakerphone state, then picks normal mode for the
 * speaker or communication mode for the earpiece, and takes audio focus. release restores both and
 * gives up focus, and it runs on stop, on completion and on any setup error. Preparation is
 * asynchronous: onPrepare fires at once, while onStartPlay and the 100 ms ticks begin only when
 * the player is ready.
 */
package eim.tech.social.sdk.lib.audio

import android.app.Activity
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Plays one voice message at a time through the speaker or the earpiece, from a given position. Reports
 * the position every 100 ms while playing; playingTag names what plays.
 */
class AudioPlayer(private val listener: OnAudioPlayerListener) {

    interface OnAudioPlayerListener {
        fun onPrepare()
        fun onStartPlay()
        fun onTimerChange(time: Long)
        fun onStopPlay()
        fun onPlayComplete()
    }

    var mediaPlayer: MediaPlayer? = null
        private set
    var playingTag: String? = null
        private set
    val isPlaying: Boolean
        get() = try { mediaPlayer?.isPlaying == true } catch (e: IllegalStateException) { false }

    private var savedAudioManager: AudioManager? = null
    /**
     * Saved state is restored by release only while savedAudioManager is set.
     */
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeaker = false

    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // Stops rescheduling once the player is released.
            val player = mediaPlayer ?: return
            listener.onTimerChange(player.currentPosition.toLong())
            handler.postDelayed(this, 100)
        }
    }

    fun startPlaying(activity: WeakReference<Activity>, uri: Uri, tag: String, speaker: Boolean, seekTo: Int, notify: Boolean = true) {
        // The previous sound is stopped first, so its saved audio state is restored before this
        // one saves the current state.
        stopPlaying(activity, notify)
        // If the activity is gone, nothing plays after the stop.
        val context = activity.get() ?: return
        playingTag = tag
        val audioManager = context.applicationContext.getSystemService(Activity.AUDIO_SERVICE) as AudioManager
        savedMode = audioManager.mode
        @Suppress("DEPRECATION")
        savedSpeaker = audioManager.isSpeakerphoneOn
        savedAudioManager = audioManager
        // Earpiece playback uses communication mode with the speakerphone off.
        audioManager.mode = if (speaker) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = speaker
        AudioUtil.requestFocus(context)
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(if (speaker) AudioAttributes.USAGE_MEDIA else AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            player.setDataSource(context.applicationContext, uri)
            player.setOnPreparedListener {
                // Resume point, such as a position returned by stopPlaying.
                if (seekTo > 0) it.seekTo(seekTo)
                it.start()
                listener.onStartPlay()
                handler.post(tick)
            }
            player.setOnCompletionListener {
                // Completion releases and restores audio before it tells the listener; onStopPlay
                // isn't called in that case.
                release(activity)
                listener.onPlayComplete()
            }
            listener.onPrepare()
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            release(activity)
            listener.onStopPlay()
        }
    }

    /** Stops what plays and returns its position (0 when nothing played). */
    fun stopPlaying(activity: WeakReference<Activity>, notify: Boolean = true): Int {
        val player = mediaPlayer ?: return 0
        // The position is read before release; a player in a bad state gives 0.
        val position = try { player.currentPosition } catch (e: IllegalStateException) { 0 }
        release(activity)
        if (notify) listener.onStopPlay()
        return position
    }

    fun seekTo(position: Int) {
        mediaPlayer?.seekTo(position)
    }

    private fun release(activity: WeakReference<Activity>) {
        handler.removeCallbacks(tick)
        mediaPlayer?.release()
        mediaPlayer = null
        playingTag = null
        // Restores only the state that a play saved.
        savedAudioManager?.let {
            it.mode = savedMode
            @Suppress("DEPRECATION")
            it.isSpeakerphoneOn = savedSpeaker
        }
        savedAudioManager = null
        activity.get()?.let { AudioUtil.abandonAudioFocus(it) }
    }
}
