/*
 * Runs voice-message playback inside a chat list. One AudioPlayer plays one message at a time, and
 * the matching row is redrawn whenever the player reports a change. Clicks on a row's play or
 * pause control, and drags on its spectrum bar, turn a 0–100 percentage into milliseconds of the
 * recording. That value is given to the player as a start or seek position. The shared state is
 * the last-started message plus a per-message map of paused percentages. A row shows the pause
 * control only while its id matches the player's playing tag; otherwise it shows any saved
 * percentage.
 */
package eim.tech.social.sdk.biz.ui.message.controller

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.tool.TimeUtils
import eim.tech.social.sdk.biz.ui.message.adapter.MessageAdapter
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.manager.MessagesManager
import eim.tech.social.sdk.biz.ui.message.model.VoiceMessageContent
import eim.tech.social.sdk.lib.audio.AudioPlayer
import eim.tech.social.sdk.lib.audio.AudioSampleUtils
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.tools.OnMultiClickListener
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.tools.tools.ThreadUtils
import eim.tech.social.sdk.lib.tools.UriUtils
import eim.tech.social.sdk.lib.ui.widget.MusicSpectrumBar
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Player callbacks come in through the overrides below and are re-posted with
 * ThreadUtils.runOnUIThread before any view is touched. The layout manager is used only to find
 * which rows are visible.
 */
class AudioPlayController(
    private val activityRef: WeakReference<Activity>,
    private val adapter: MessageAdapter,
    private val layoutManager: LinearLayoutManager,
    private var isSpeakerphoneOn: Boolean = false
) : AudioPlayer.OnAudioPlayerListener {

    /**
     * The message whose audio was last started. Stopping does not clear it; only onPlayComplete
     * does, or a new playVoice replaces it.
     */
    private var mLastPlayVoiceMessage: MessageModel? = null

    //语音播放进度记录（百分比）
    private val mVoiceMessageLastPlayList: HashMap<Long, Int> by lazy {
        HashMap()
    }

    /**
     * Built on first use with this controller as its listener, so every player event comes back
     * through the callbacks here.
     */
    private val mAudioPlayer: AudioPlayer by lazy {
        AudioPlayer(this)
    }

    /**
     * With the default true, the saved percentage of the last-started message is dropped, so its
     * row goes back to the start. The pause click passes false to keep it.
     */
    fun stopPlayVoice(clearVoiceLastTimeCache: Boolean = true) {
        if (clearVoiceLastTimeCache && mLastPlayVoiceMessage != null) {
            mVoiceMessageLastPlayList.remove(mLastPlayVoiceMessage!!.id)
        }
        mAudioPlayer.stopPlaying(activityRef)
    }

    /**
     * Acts only when the given message has the same id as the last-started one, and then also
     * drops its saved percentage.
     */
    fun stopPlayVoice(messageModel: MessageModel) {
        if (mLastPlayVoiceMessage != null) {
            if (mLastPlayVoiceMessage?.id == messageModel.id) {
                stopPlayVoice()
            }
        }
    }

    /**
     * Kept for later plays. While audio is playing, playback restarts at the position returned by
     * stopPlaying with the new output route. The saved percentage is not touched.
     */
    fun setSpeakerphoneOn(isSpeakerphoneOn: Boolean) {
        this.isSpeakerphoneOn = isSpeakerphoneOn
        // When nothing is playing, the new route is only stored and is used by the next playVoice.
        if (!mAudioPlayer.isPlaying) {
            return
        }
        if (mLastPlayVoiceMessage == null) {
            return
        }
        val lastPlayMessage = mLastPlayVoiceMessage!!
        val voiceMsgContent: VoiceMessageContent = lastPlayMessage.voiceMessageContent ?: return
        val fileUri = voiceMsgContent.recordFileUri ?: return
        // The position returned by stopPlaying becomes the start position on the new route, so
        // listening continues from the same point.
        val seekTo = mAudioPlayer.stopPlaying(activityRef, false)
        mAudioPlayer.startPlaying(activityRef, UriUtils.parseUri(fileUri),lastPlayMessage.id.toString(), isSpeakerphoneOn, seekTo, false)
    }

    fun playVoice(messageModel: MessageModel?) {
        // Starts from zero on the stored route.
        playVoice(messageModel, this.isSpeakerphoneOn, 0)
    }

    fun playVoice(messageModel: MessageModel?, isSpeakerphoneOn: Boolean) {
        // The route given here applies to this play only; the stored isSpeakerphoneOn is not
        // changed.
        playVoice(messageModel, isSpeakerphoneOn, 0)
    }

    private fun playVoice(messageModel: MessageModel?, isSpeakerphoneOn: Boolean, seekTo: Int) {
        if (messageModel == null) {
            return
        }
        if (mLastPlayVoiceMessage != null) {
            // Stopping with the default flag also discards the previous message's saved
            // percentage. The seek position was already read from the bar before this call, so
            // resuming still works.
            stopPlayVoice()
        }
        // A message without a file URI returns here, after the earlier playback has already been
        // stopped.
        val fileUri = messageModel.voiceMessageContent.recordFileUri ?: return
        // Set before startPlaying, so callbacks fired while starting already see this message.
        this.mLastPlayVoiceMessage = messageModel
        mAudioPlayer.startPlaying(activityRef, UriUtils.parseUri(fileUri),messageModel.id.toString(), isSpeakerphoneOn, seekTo)

        MessagesManager.setMessagePlayed(messageModel)
    }

    override fun onPrepare() {
    }

    override fun onStartPlay() {
        // The redrawn row reads its position from the media player directly, so each tick
        // refreshes the label and the bar.
        ThreadUtils.runOnUIThread { notifyItemChanged(mLastPlayVoiceMessage) }
    }

    override fun onTimerChange(time: Long) {
        ThreadUtils.runOnUIThread { notifyItemChanged(mLastPlayVoiceMessage) }
    }


    override fun onStopPlay() {
        // The message is captured now, so the row redrawn is the one that stopped even if a new
        // play replaces the field before the posted block runs.
        val model = mLastPlayVoiceMessage
        ThreadUtils.runOnUIThread { notifyItemChanged(model) }
    }

    override fun onPlayComplete() {
        val model = mLastPlayVoiceMessage
        ThreadUtils.runOnUIThread {
            // The identity check clears the field only if no other message was started in between.
            // Removing the saved percentage makes the finished row reset to 00:00.
            if (mLastPlayVoiceMessage === model) {
                mLastPlayVoiceMessage = null
            }
            if (model != null) {
                mVoiceMessageLastPlayList.remove(model.id)
                notifyItemChanged(model)
            }
        }
    }

    /**
     * Row state comes entirely from the player's tag and the saved percentages, so rebinding a
     * recycled holder restores the right look.
     */
    fun bindVoiceItem(helper: BaseViewHolder, messageModel: MessageModel) {
        updateVoiceItem(helper, messageModel, 0)
    }

    private val voiceOnClickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            // The tag is the adapter position stored in updateVoiceItem; subtracting the header
            // count gives the data index.
            val position = v.tag as Int
            val index = position - adapter.headerLayoutCount
            val data = adapter.data
            val messageModel = data.getOrNull(index)
            if (messageModel != null) {
                val holder: BaseViewHolder? =
                    adapter.getBindedRecyclerView().findViewHolderForAdapterPosition(position) as? BaseViewHolder
                if (holder != null) {
                    val seekBar = holder.getView<MusicSpectrumBar>(R.id.seekBar)
                    if (seekBar != null) {
                        val current = (seekBar.current).toFloat()
                        // Converts the bar percentage to milliseconds. For example, 25 on a 12 s
                        // recording gives 25 / 100 × 12000 = 3000 ms. If the row's holder is not
                        // found, nothing plays.
                        val seekTo = current / 100f * (messageModel.voiceMessageContent.recordTime * 1000)
                        playVoice(messageModel, isSpeakerphoneOn, seekTo.toInt())
                    }
                }
            }
        }
    }

    private val unVoiceOnClickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            val position = v.tag as Int
            val index = position - adapter.headerLayoutCount
            val data = adapter.data
            val messageModel = data.getOrNull(index)
            if (messageModel != null) {
                val holder: BaseViewHolder =
                    adapter.getBindedRecyclerView().findViewHolderForAdapterPosition(position) as BaseViewHolder
                val seekBar = holder.getView<MusicSpectrumBar>(R.id.seekBar)
                if (seekBar != null) {
                    // Saves the bar's percentage for this id, then stops without clearing it, so
                    // the idle row is redrawn at the paused point.
                    mVoiceMessageLastPlayList[messageModel.id] = seekBar.current
                    stopPlayVoice(false)
                }
            }
        }
    }

    /**
     * A new listener is created on every bind. It reads the data index from the bar's tag, which
     * updateVoiceItem sets to the adapter position.
     */
    private inner class OnSeekBarChangeListener(val seekBar: MusicSpectrumBar) :
        MusicSpectrumBar.OnSeekChangeListener {

        override fun onStopTrackingTouch() {
            val index = seekBar.tag as Int - adapter.headerLayoutCount
            val messageModel = adapter.data[index]
            val current = seekBar.current
            val p = current.toFloat() / 100f
            val duration = (messageModel?.voiceMessageContent?.recordTime ?: 0) * 1000L
            val txt = (seekBar.parent as ViewGroup).findViewById<TextView>(R.id.txtCurrentTime)
            // Example: 50 on an 8 s recording gives 0.5 × 8000 = 4000 ms, shown as the current
            // time.
            val time = p * duration
            txt.text = TimeUtils.timeFormatToMediaDuration(time.toLong())

            // The seek is applied only when this row is the last-started message and the player is
            // still playing. Otherwise only the label changes.
            if (messageModel.id == mLastPlayVoiceMessage?.id) {
                if (mAudioPlayer.isPlaying) {
                    mAudioPlayer.seekTo(time.toInt())
                }
            }
        }
    }

    /**
     * Scans the visible range from last to first and matches rows by id, because no adapter
     * position is stored for the message. Header rows give a negative index and are skipped.
     * Update errors are caught and printed, so a player callback cannot crash the list.
     */
    private fun notifyItemChanged(msg: MessageModel?, progress: Int = 0) {
        if (msg == null) return
        val first = layoutManager.findFirstVisibleItemPosition()
        // 从最后一个可见项向前遍历
        var i = layoutManager.findLastVisibleItemPosition()
        while (i >= first) {
            val index = i - adapter.headerLayoutCount
            if (index >= 0) {
                val data = adapter.data[index]
                if (data.id == msg.id) {
                    // 3 为语音消息类型
                    if (data.type != null && data.type == 3) {
                        val holder: RecyclerView.ViewHolder? =
                            adapter.getBindedRecyclerView().findViewHolderForAdapterPosition(i)

                        if (holder is BaseViewHolder) {
                            try {
                                updateVoiceItem(holder, msg, progress)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        //该消息已不是语音消息，停止播放
                        stopPlayVoice()
                    }
                }
            }
            i--
        }
    }

    private fun updateVoiceItem(helper: BaseViewHolder, messageModel: MessageModel, progress: Int) {
        val videoContent = messageModel.voiceMessageContent
        val imgPlay = helper.getView<ImageView>(R.id.imgPlay)
        val imgPause = helper.getView<ImageView>(R.id.imgPause)
        val imgFail = helper.getView<ImageView>(R.id.imgFail)
        val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
        val txtCurrentTime = helper.getView<TextView>(R.id.txtCurrentTime)
        val seekBar = helper.getView<MusicSpectrumBar>(R.id.seekBar)
        val txtAllTime = helper.getView<TextView>(R.id.txtAllTime)




        // Missing or empty waveform samples are replaced with defaults based on recordTime. They
        // are written back to the content, so later binds reuse them.
        var highDArr = videoContent?.localHighDArr
        if (highDArr == null || highDArr.isEmpty()) {
            highDArr = AudioSampleUtils.getDefaultSamples(videoContent?.recordTime ?: 0)
            videoContent?.localHighDArr = highDArr
        }
        // The bar width comes from the sample count, capped at 200 dp, then converted to pixels.
        val minWidth = ScreenUtils.dp2px(
            BaseApplication.app,
            Math.min(200, AudioSampleUtils.getSamplesViewWidth(highDArr!!.size))
        )

        val p = seekBar.layoutParams
        p.width = minWidth
        seekBar.layoutParams = p

        if (videoContent != null) {
            when {
                // A row counts as playing when its id string equals the playingTag passed to
                // startPlaying.
                messageModel.id.toString() == mAudioPlayer.playingTag -> {
                    imgPause.setOnClickListener(unVoiceOnClickListener)
                    imgPause.tag = helper.adapterPosition
                    imgPlay.visibility = View.GONE
                    imgPause.visibility = View.VISIBLE
                    imgFail.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    // The fallback of 100 keeps the division below from using zero when there is
                    // no media player. Example: position 1500 of 6000 gives 25.
                    val duration = mAudioPlayer.mediaPlayer?.duration ?: 100
                    val currentPosition = mAudioPlayer.mediaPlayer?.currentPosition ?: 0
                    txtCurrentTime.text = TimeUtils.timeFormatToMediaDuration(currentPosition.toLong())
                    seekBar.setDatas(messageModel.id, highDArr!!)
                    seekBar.setCurrent((currentPosition * 100f / duration).toInt())
                    seekBar.setOnSeekBarChangeListener(OnSeekBarChangeListener(seekBar))
                    seekBar.tag = helper.adapterPosition
                }
                else -> {
                    imgPlay.setOnClickListener(voiceOnClickListener)
                    imgPlay.tag = helper.adapterPosition
                    imgPlay.visibility = View.VISIBLE
                    imgPause.visibility = View.GONE
                    imgFail.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    // A paused row is drawn from its saved percentage. For example, 40 on a 10 s
                    // recording shows 4000 ms.
                    val playCurrent = mVoiceMessageLastPlayList[messageModel.id] ?: 0
                    if (playCurrent > 0) {
                        txtCurrentTime.text =
                            TimeUtils.timeFormatToMediaDuration((playCurrent.toFloat() / 100f * messageModel.voiceMessageContent!!.recordTime * 1000).toLong())
                        seekBar.setDatas(messageModel.id, highDArr)
                        seekBar.setCurrent(playCurrent)
                        seekBar.setOnSeekBarChangeListener(OnSeekBarChangeListener(seekBar))
                        seekBar.tag = helper.adapterPosition
                    } else {
                        txtCurrentTime.text = "00:00"
                        seekBar.setDatas(messageModel.id, highDArr)
                        seekBar.setCurrent(-1)
                        seekBar.setOnSeekBarChangeListener(OnSeekBarChangeListener(seekBar))
                        seekBar.tag = helper.adapterPosition
                    }
                }
            }
            // recordTime is in seconds and is scaled to milliseconds for the formatter.
            txtAllTime.text = TimeUtils.timeFormatToMediaDuration(videoContent.recordTime * 1000L)
        } else {
            // Without voice content the row shows the failure icon and zero times, and no click or
            // seek listeners are attached.
            imgPlay.visibility = View.GONE
            imgPause.visibility = View.GONE
            imgFail.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            seekBar.visibility = View.VISIBLE
            txtAllTime.text = "00:00"
            txtCurrentTime.text = "00:00"
        }
    }
}
