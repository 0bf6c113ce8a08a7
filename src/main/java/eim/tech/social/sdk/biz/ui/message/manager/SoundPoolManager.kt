/*
 * Plays the message-received sound through one shared SoundPool and drives the device vibrator for
 * single or repeating buzzes. init must run before playMsgRecvForeground, because play uses the
 * first id that init stored. vibratorRepeat keeps going until stopVibrator cancels it.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator
import eim.tech.social.sdk.R
import eim.tech.social.sdk.lib.base.BaseApplication

object SoundPoolManager {
    private val mSoundPool by lazy {
        // Allows up to 10 streams at once on the ring stream.
        SoundPool(10, AudioManager.STREAM_RING, 8)
    }
    private val mSoundIds by lazy {
        ArrayList<Int>()
    }
    private const val VIBRATE_DURATION = 200L

    fun init() {
        // SoundPool loads asynchronously. If play is called before loading finishes, nothing is
        // heard.
        mSoundIds.add(
            mSoundPool.load(
                BaseApplication.app,
                R.raw.eim_sdk_msg_recv,
                1
            )
        )
    }

    fun playMsgRecvForeground() {
        // Guards against play before init. Calling init more than once adds more ids, but only
        // index 0 is ever played.
        if (mSoundIds.isNotEmpty()) {
            mSoundPool.play(mSoundIds[0], 1F, 1F, 1, 0, 1.0f)
        }
    }

    fun vibrator() {
        val context: Context?= BaseApplication.app
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VIBRATE_DURATION)
    }

    fun vibratorRepeat() {
        val context: Context?= BaseApplication.app
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The pattern is wait 1000 ms, vibrate 1000 ms, pause 1000 ms. Repeat index 1 loops from
        // the first vibrate, giving 1 s on and 1 s off until cancel.
        vibrator.vibrate(longArrayOf(1000, 1000, 1000), 1)
    }

    fun stopVibrator() {
        val context: Context?= BaseApplication.app
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.cancel()
    }
}
