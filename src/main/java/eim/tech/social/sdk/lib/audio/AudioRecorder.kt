/*
 * Recording state is shared through the recorder field: startRecording fills it and posts tick,
 * and a null recorder means nothing is recording. The tick, stopRecording and cancelRecording all
 * end through finish, which stops the polling and releases the recorder. Each of them then picks
 * the callback that matches how the recording ended.
 */
package eim.tech.social.sdk.lib.audio

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.math.log10

/**
 * Records one voice message into a file (AAC). Every 100 ms it reports the volume and the elapsed time and
 * keeps the level as a waveform sample; stopping before minMs reports "so short" and drops the file,
 * reaching maxMs stops by itself and reports "so long" with the file. Callbacks come on the main thread.
 */
class AudioRecorder {

    interface OnAudioRecorderListener {
        fun onStartRecord()
        fun onRecordComplete(file: File, duration: Long, fftList: Array<Int>)
        fun onRecordFail(th: Throwable, errorMsg: String)
        fun onRecordCancel()
        fun onRecordSoShort()
        fun onRecordSoLong(file: File, duration: Long, fftList: Array<Int>)
        fun onVolumnChange(volumn: Double)
        fun onTimerChange(timer: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnAudioRecorderListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var minMs = 0L
    private var maxMs = 0L
    private val samples = ArrayList<Int>()

    /**
     * Each run reposts itself 100 ms later; a recorder already released (null) ends the chain.
     */
    private val tick = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            val elapsed = System.currentTimeMillis() - startTime
            // A failing read counts as silence, so one bad read does not end the polling.
            val amplitude = try { r.maxAmplitude } catch (e: Exception) { 0 }
            // Waveform sample on a 0 to 100 scale: 32767 gives 100, 16384 gives 50.
            samples.add(amplitude * 100 / 32767)
            // Decibels relative to 1: an amplitude of 1000 gives 60.0; 0 or 1 give 0.0 instead of
            // taking the log of zero.
            listener?.onVolumnChange(if (amplitude > 1) 20 * log10(amplitude.toDouble()) else 0.0)
            listener?.onTimerChange(elapsed)
            // The limit is checked only once per tick, so elapsed can pass maxMs by up to one
            // tick's delay.
            if (elapsed >= maxMs) {
                // A null here means stopping failed, and onRecordFail has already been called.
                val f = finish() ?: return
                listener?.onRecordSoLong(f, elapsed, samples.toTypedArray())
            } else {
                handler.postDelayed(this, 100)
            }
        }
    }

    fun setOnAudioRecorderListener(listener: OnAudioRecorderListener?) {
        this.listener = listener
    }

    fun startRecording(file: File, minMs: Long, maxMs: Long) {
        this.file = file
        this.minMs = minMs
        this.maxMs = maxMs
        // Clearing the samples keeps the previous recording's waveform out of this one.
        samples.clear()
        try {
            file.parentFile?.mkdirs()
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            // The clock starts after start(), so the time spent preparing is not counted.
            startTime = System.currentTimeMillis()
            listener?.onStartRecord()
            handler.postDelayed(tick, 100)
        } catch (e: Exception) {
            // Nulling the recorder makes later stop or cancel calls find nothing to finish.
            release()
            listener?.onRecordFail(e, "录音失败")
        }
    }

    fun stopRecording() {
        // The elapsed time is taken before finish, so stopping the recorder is not counted; with
        // minMs 1000, a stop at 700 ms deletes the file.
        val elapsed = System.currentTimeMillis() - startTime
        val f = finish() ?: return
        if (elapsed < minMs) {
            f.delete()
            listener?.onRecordSoShort()
        } else {
            listener?.onRecordComplete(f, elapsed, samples.toTypedArray())
        }
    }

    fun cancelRecording() {
        // onRecordCancel is called even when nothing was recording; the null from finish only
        // skips the delete.
        finish()?.delete()
        listener?.onRecordCancel()
    }

    /**
     * This is the one shared ending: the tick is removed first so that no tick runs afterwards. It
     * returns null when nothing is recording, or when stop throws, in which case the file is
     * deleted and the failure reported.
     */
    private fun finish(): File? {
        handler.removeCallbacks(tick)
        if (recorder == null) return null
        try {
            recorder?.stop()
        } catch (e: Exception) {
            release()
            file?.delete()
            listener?.onRecordFail(e, "录音失败")
            return null
        }
        release()
        return file
    }

    private fun release() {
        recorder?.release()
        recorder = null
    }
}
