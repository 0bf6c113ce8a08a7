/*
 * Wraps an AliPlayer, a danmaku overlay and two inflated control layouts, one portrait and one
 * landscape, into a single RelativeLayout for a live-stream screen. Callers must call
 * initialize(window) before startPlay. initialize creates the player, binds it to the SurfaceView,
 * prepares the danmaku view and wires the controls. The player's state listener stores
 * aliPlayerStatus and switches the loading, refresh and lock overlays, and most play, pause, rate
 * and lifecycle methods check that stored status first. Touches on either control layout go
 * through one GestureDetector: a tap toggles the controls, and a vertical drag changes window
 * brightness on the left half or music volume on the right half. Host-level actions such as back,
 * rotate, rate choice, refresh, follow and sending danmaku are handed to OnChildViewClickListener.
 */
package com.ui.widget.player

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.library.R
import com.tools.tools.ThreadUtils
import com.ui.widget.input.InputWithEmojiView
import com.ui.widget.player.danmaku.controller.DrawHandler
import com.ui.widget.player.danmaku.controller.IDanmakuView
import com.ui.widget.player.danmaku.danmaku.model.BaseDanmaku
import com.ui.widget.player.danmaku.danmaku.model.DanmakuTimer
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus
import com.ui.widget.player.danmaku.danmaku.model.android.DanmakuContext
import com.ui.widget.player.danmaku.danmaku.model.android.Danmakus
import com.ui.widget.player.danmaku.danmaku.parser.BaseDanmakuParser
import com.ui.widget.player.danmaku.ui.widget.DanmakuView
import com.ui.widget.recyclerview.AppRecyclerView

import kotlin.concurrent.timer
import kotlin.math.abs

/**
 * The view is its own brightness and audio listener, so the gesture code calls these methods on
 * itself through mBrightnessChangeListener and mAudioChangeListener.
 */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    RelativeLayout(context, attrs, defStyleAttr), OnBrightnessChangeListener, OnAudioChangeListener {

    /**
     * Set true at the end of the first initialize call. It gates the one-time setup, startPlay()
     * and stopPlay().
     */
    private var isInitialize = false
    private var isLockScreen = false
    private var isMiniMode = false
    /**
     * While true, the player state listener always hides the loading overlay and the lock icon,
     * whatever the reported state.
     */
    private var isOffWork = false
    private var mActivityWindow: Window? = null
    /**
     * Stays false here, so the overlap map built in initialize gets false for both of its keys.
     */
    private var mCanOverlapping = false
    private var mChildViewClickListener: OnChildViewClickListener? = null
    internal var mControlView: View? = null
    private var mHeadImageView: SimpleDraweeView? = null
    internal var mLockView: View? = null
    internal var mTopView: View? = null
    /**
     * Stream volume captured at the start of a touch. onAudioChange adds each drag's offset to
     * this baseline rather than to the live volume.
     */
    private var oldVolume = 0
    /**
     * Tolerance in pixels for the drag test in onScroll. A step counts as vertical when |dx| -
     * |dy| is at most 1.
     */
    private val offsetX = 1
    private var aliPlayer: AliPlayer? = null
    private var isShowDanmu = true
    /**
     * Starts true, so the play/stop icons assume playback until a switch is tapped. Only the
     * play-switch click handlers flip it.
     */
    private var isPlaying = true
    /**
     * These casts of this let the gesture callbacks go through the listener interfaces instead of
     * calling this class's methods directly.
     */
    private val mBrightnessChangeListener = this as OnBrightnessChangeListener
    private val mAudioChangeListener = this as OnAudioChangeListener
    /**
     * -1 until the player reports its first state. The state listener treats -1 like an error, and
     * changeRate refuses to run on it.
     */
    private var aliPlayerStatus = -1
    /**
     * Remembered by startPlay(url, title) so that startPlay() and the play switches can restart
     * the same stream. The play switches do nothing while it is empty.
     */
    private var mLiveStreamUrl: String = ""
    private var mLiveTitle: String = ""
    /**
     * Lazy, so it is read from the window on first use. The brightness methods check
     * mActivityWindow for null before touching it, because reading it earlier would throw.
     */
    private val mActivityLayoutParams: WindowManager.LayoutParams by lazy {
        mActivityWindow!!.attributes
    }
    private val mView by lazy { LayoutInflater.from(context).inflate(R.layout.layout_playerview, this, true) }
    private val mFloatView by lazy { mView.findViewById<View>(R.id.float_view) as BNAFloatView }
    private val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val maxVolume by lazy { audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) }
    /**
     * -1 until beforeBrightnessChange runs. After that it holds the 0..1 baseline that drag
     * offsets are added to.
     */
    private var mBrightness = -1f

    private var mMaxLines = 5

    /**
     * Both maps are filled in initialize and handed to the danmaku context as its per-key line
     * limits and overlap rules.
     */
    private val maxLinesPairHashMap = HashMap<Int, Int>()
    private val overlappingEnablePair = HashMap<Int, Boolean>()

    private val mParser by lazy { PlayerViewParser() }
    private val mDanmuContext by lazy { DanmakuContext.create() }
    private val mDanmuView by lazy { mView.findViewById<View>(R.id.danmuView) as DanmakuView }

    private val mSurfaceView: SurfaceView by lazy { mView.findViewById<View>(R.id.surfaceview) as SurfaceView }
    private val mLandControlLayout: View by lazy { mView.findViewById<View>(R.id.control_view_landscape) }
    private val mPorControlLayout: View by lazy { mView.findViewById<View>(R.id.control_view_poritrait) }
    private val mLandInputLayout: RelativeLayout by lazy { mView.findViewById<RelativeLayout>(R.id.layout_landscape_input) }

    /**
     * Portrait height: 210 dp converted to pixels once, at construction time.
     */
    private val mDefaultHeight = ConvertUtils.dp2px(210f)
    /**
     * Screen width read once at construction. rotate() uses it as the view height in landscape.
     */
    private val mDefaultWidth = ScreenUtils.getScreenWidth()

    private var mPlayingRate = Rate.Low
    /**
     * Runs on the timer's own thread from construction until release() cancels it. Starting at 5,
     * it hides the controls at about 5 s and then every 5 s after that.
     */
    private var mAutoDismissInterval = 5
    // counts down once per second and hides the controls when it reaches zero
    private var mAutoDismissHandler = timer(initialDelay = 0, period = 1000) {
        // Hiding the views must be posted to the UI thread, because this block runs on the timer
        // thread. After a hide the counter is set back to 5 and is then decremented on the same
        // tick.
        if(mAutoDismissInterval == 0){
            ThreadUtils.runOnUIThread {
                mControlView?.visibility = View.GONE
                mTopView?.visibility = View.GONE
            }
            mAutoDismissInterval = 5
        }
        mAutoDismissInterval--
    }

    enum class Rate {
        Low,
        High
    }

    /**
     * May be called more than once. Only the first call builds the danmaku view, the player, the
     * surface binding and the control listeners. Every call stores the window and refreshes the
     * two maps.
     */
    fun initialize(window: Window) {
        mActivityWindow = window
        // Map key 1 gets the current mMaxLines (5). Keys 1 and 5 both get the current
        // mCanOverlapping.
        maxLinesPairHashMap[1] = mMaxLines
        overlappingEnablePair[1] = mCanOverlapping
        overlappingEnablePair[5] = mCanOverlapping
        if(!isInitialize){
            mDanmuContext.setDanmakuStyle(2, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPairHashMap)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40)
            // Danmaku drawing starts only once the view reports it is prepared. Until then,
            // addDanmuText returns without adding anything.
            mDanmuView.setCallback(object : DrawHandler.Callback{
                override fun prepared() {
                    mDanmuView.start()
                }

                override fun updateTimer(timer: DanmakuTimer?) {}

                override fun danmakuShown(danmaku: BaseDanmaku?) {}

                override fun drawingFinished() {}

            })
            // The parser always returns an empty Danmakus, so nothing is preloaded. Every item
            // comes from addDanmuText at runtime.
            mDanmuView.prepare(mParser, mDanmuContext)
            mDanmuView.enableDanmakuDrawingCache(false)

            // The player is created once and kept. release() releases it but does not set the
            // field back to null.
            if(aliPlayer == null){
                aliPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext)
                val config = aliPlayer?.config
                config?.mReferrer = "player.example"
                aliPlayer?.config = config
                aliPlayer?.enableLog(true)

                aliPlayer?.setMirrorMode(IPlayer.MirrorMode.MIRROR_MODE_NONE)
                aliPlayer?.setRotateMode(IPlayer.RotateMode.ROTATE_0)
                aliPlayer?.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL)

                // Stores each state before anything else, so the play, pause and rate guards see
                // the latest value. Idle, initialized and prepared show the loading spinner. -1
                // and error show the refresh prompt and hide the lock icon. Any other state, such
                // as started or paused, hides loading and shows the lock icon.
                aliPlayer?.setOnStateChangedListener {
                    aliPlayerStatus = it
                    if(!isOffWork){
                        when (it) {
                            IPlayer.idle, IPlayer.initalized, IPlayer.prepared -> {
                                showLoadingLayout()
                                hideRefreshLayout()
                            }
                            -1, IPlayer.error -> {
                                showRefreshLayout()
                                mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.GONE
                            }
                            else -> {
                                hideLoadingLayout()
                                mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.VISIBLE
                            }
                        }
                    }else{
                        hideLoadingLayout()
                        mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.GONE
                    }

                }

                // The surface can be destroyed and recreated, for example when the view is
                // detached. The callback re-attaches the player on creation, detaches it on
                // destruction and redraws on size changes.
                mSurfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceChanged(
                        holder: SurfaceHolder,
                        format: Int,
                        width: Int,
                        height: Int
                    ) {
                        aliPlayer!!.redraw()
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        aliPlayer!!.setDisplay(null)
                    }

                    override fun surfaceCreated(holder: SurfaceHolder) {
                        aliPlayer!!.setDisplay(holder)
                        aliPlayer!!.redraw()
                    }
                })
                // Binds the current holder right away too, not only from surfaceCreated.
                aliPlayer!!.setDisplay(mSurfaceView.holder)
            }

            mView.findViewById<LinearLayout>(R.id.layout_offwork).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.iv_offwork_back).setOnClickListener {
                mChildViewClickListener?.back()
            }

            // Loads the loading animation from a drawable resource as a res: URI, so Fresco can
            // auto-play it.
            val iv_loading = mView.findViewById<SimpleDraweeView>(R.id.iv_loading)
            val resLoading = Uri.Builder()
                .scheme("res")
                .path(R.drawable.playerview_loading.toString())
                .build()
            iv_loading.controller = Fresco.newDraweeControllerBuilder()
                .setUri(resLoading)
                .setAutoPlayAnimations(true)
                .build()

            // Done last, because the control wiring needs the inflated layouts and the player
            // setup in place.
            initControlView()
        }

        isInitialize = true
    }

    /**
     * add danmu
     */
    fun addDanmuText(msg: String){
        // Danmaku added before the view is prepared, or after setOnOffMiniMode(true) releases it,
        // are silently dropped.
        if(!mDanmuView.isPrepared)
            return

        val danmu = mDanmuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mDanmuContext) ?: return
        danmu.text = msg
        danmu.padding = 5
        danmu.priority = 0
        danmu.isLive = false
        // Given a time 1200 ms ahead of the danmaku clock, so it enters shortly after it is added.
        danmu.setTime(mDanmuView.currentTime + 1200)
        // The size scales with display density. For example, density 3.0 gives 16 × 2.4 = 38.4.
        danmu.textSize = 16 * (mParser.displayer.density - 0.6f)
        danmu.textColor = Color.WHITE
        danmu.textShadowColor = Color.TRANSPARENT
        danmu.borderColor = Color.TRANSPARENT
        mDanmuView.addDanmaku(danmu)

    }

    /**
     * hide danmu
     */
    fun hideDanmu(){
        mDanmuView.hide()
    }

    /**
     * show danmu
     */
    fun showDanmu(){
        mDanmuView.show()
    }

    /**
     * start play by using default params which set before
     */
    fun startPlay(){
        // The checks throw in this order: no URL, not initialized, player in error. A tap on a
        // play switch can reach these throws too, because the switch handlers only check the URL.
        if(mLiveStreamUrl.isEmpty())
            throw Exception("AliyunPlayer 缺少url")

        if(!isInitialize)
            throw Exception("尚未initialize")

        if(aliPlayerStatus == IPlayer.error)
            throw Exception("AliyunPlayer error")

        val urlSource = UrlSource()
        urlSource.uri = mLiveStreamUrl
        urlSource.title = mLiveTitle

        // With autoplay on, prepare() starts playback once preparation finishes. No separate
        // start() call is needed here.
        aliPlayer?.setAutoPlay(true)
        aliPlayer?.setDataSource(urlSource)
        aliPlayer?.prepare()

        // Only the icons change here. The isPlaying flag belongs to the play switch handlers.
        _startPlayer()

    }

    /**
     * start play by using set params
     */
    fun startPlay(liveStreamUrl: String, liveStreamTitle: String){
        /**
         * stop before
         */
        if(aliPlayer != null){
            // Does nothing until initialize has created the player, and then the URL is not stored
            // either. A previous stream is stopped only if a URL was already set.
            if(mLiveStreamUrl.isNotEmpty() && (isInitialize || aliPlayerStatus == IPlayer.idle))
                aliPlayer?.stop()

            // Stored for later calls to startPlay(). Unlike startPlay(), this path does not check
            // for an error state and leaves the play icons unchanged.
            mLiveStreamUrl = liveStreamUrl
            mLiveTitle = liveStreamTitle

            val urlSource = UrlSource()
            urlSource.uri = mLiveStreamUrl
            urlSource.title = mLiveTitle

            aliPlayer?.setAutoPlay(true)
            aliPlayer?.setDataSource(urlSource)
            aliPlayer?.prepare()
        }

    }

    /**
     * stop player
     */
    fun stopPlay(){
        // Skipped before initialize and when the state is idle, which includes right after
        // release().
        if(isInitialize && aliPlayerStatus != IPlayer.idle){
            aliPlayer?.stop()
            _stopPlayer()
        }
    }

    /**
     * rotate to portrait or landscape
     */
    fun rotate(rotateCode: Int){
        // Code 1 is portrait and 0 is landscape. Any other code returns before the icons are
        // synced.
        Log.e(this.javaClass.simpleName, "h ${ScreenUtils.getScreenHeight()} w ${ScreenUtils.getScreenWidth()}")
        when(rotateCode){
            1/*portrait*/ -> {
                mDanmuView.config?.setDanmakuMargin(20)
                mLandControlLayout.visibility = View.GONE
                mPorControlLayout.visibility = View.VISIBLE
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = mDefaultHeight
                // Reassigning layoutParams to itself applies the changed width and height, because
                // setLayoutParams requests a new layout.
                layoutParams = layoutParams
            }
            0/*landscape*/ -> {
                mDanmuView.config?.setDanmakuMargin(40)
                mPorControlLayout.visibility = View.GONE
                mLandControlLayout.visibility = View.VISIBLE
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = mDefaultWidth
                // In landscape the height becomes the screen width captured at construction. In
                // portrait it becomes the 210 dp default.
                layoutParams = layoutParams
            }
            else -> return
        }

        // Each layout has its own play and danmaku icons, and the click handlers update only the
        // tapped one. Both are re-synced here from the shared flags so the newly shown layout
        // matches.
        if(isPlaying){
            mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
            mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)

        }else{
            mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
            mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
        }

        if(isShowDanmu){
            mPorControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_on)
            mLandControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_on)
        }else{
            mPorControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_off)
            mLandControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch).setImageResource(R.drawable.ic_danmu_off)
        }
    }

    /**
     * control your view lifecycle
     */
    fun onPause(){
        // when(true) acts as an if: the danmaku view is paused only if it is prepared.
        when(true){/*danmu*/
            mDanmuView.isPrepared -> {
                /*danmu view exist*/
                mDanmuView.pause()
            }
            else -> {}
        }

        // The player is paused only when it is started, so onResume can later tell a paused stream
        // from one that never began.
        when(true){/*player*/
            (aliPlayerStatus == IPlayer.started) -> {
                /*can pause*/
                aliPlayer?.pause()
            }
            else -> {}
        }
    }

    fun onResume(){
        // Resumes danmaku only if it is prepared and actually paused, which mirrors onPause.
        when(true){
            /*danmu*/
            (mDanmuView.isPrepared && mDanmuView.isPaused) -> {
                mDanmuView.resume()
            }
            else -> {}
        }

        // Restarts the player only from paused. A stream that was stopped or failed is not started
        // again here.
        when(true){
            /*player*/
            (aliPlayerStatus == IPlayer.paused) -> {
                aliPlayer?.start()
            }
            else -> {}
        }
    }

    /**
     * Cancels the auto-hide timer, releases the player and danmaku, and sets the status to idle so
     * that stopPlay and changeRate do nothing afterwards.
     */
    fun release(){
        mAutoDismissHandler.cancel()
        aliPlayer?.release()
        mDanmuView.release()
        aliPlayerStatus = IPlayer.idle
    }

    fun changeRate(type: Rate){
        // Runs only while a stream is loaded: the player exists and the state is not idle, error
        // or -1 (no state yet).
        if(aliPlayer != null && aliPlayerStatus != IPlayer.idle && aliPlayerStatus != IPlayer.error && aliPlayerStatus != -1){
            val trackList = aliPlayer!!.mediaInfo.trackInfos
            when(type){
                Rate.Low -> {
                    aliPlayer?.selectTrack(0)
                }
                Rate.High -> {
                    // High picks the last track index, for example 2 when there are 3 tracks. It
                    // falls back to 0 when the list is empty.
                    aliPlayer?.selectTrack(if(trackList.size > 0) trackList.size -1 else 0)
                }
            }
            changeRateText(type)
        }
    }

    fun setHeadName(name: String?){
        mLandControlLayout.findViewById<TextView>(R.id.tv_name).text = name
    }

    fun setHeadIcon(url: String?){
        // mHeadImageView is looked up in initControlLayoutListener, so before initialize this call
        // does nothing.
        mHeadImageView?.setImageURI(url)
    }

    fun setRoomName(name: String){
        mPorControlLayout.findViewById<TextView>(R.id.tv_room_name).text = name
        mLandControlLayout.findViewById<TextView>(R.id.tv_room_name).text = name
    }

    fun setFollowOrUnFollow(isFollow: Boolean){
        val tv_follow = mLandControlLayout.findViewById<TextView>(R.id.tv_follow)
        if(isFollow){
            tv_follow.text = context.getString(R.string.has_follow)
            tv_follow.setBackgroundResource(R.drawable.shape_rectangle_corners_e7e7e7_4)
        }else{
            tv_follow.text = context.getString(R.string.follow)
            tv_follow.setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_4)
        }
    }

    fun setViewNum(viewNum: String){
        mPorControlLayout.findViewById<TextView>(R.id.tv_viewnum).text = viewNum
    }

    fun visibleCopy(){
        mLandControlLayout.findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
    }

    fun setTvScreenDeviceName(name: String){
        mView.findViewById<TextView>(R.id.tv_tvscreen_devicename).text = name
    }

    private inner class PlayerViewParser: BaseDanmakuParser() {
        override fun parse(): IDanmakus {
            return Danmakus()
        }
    }

    /**
     * Highlights the chosen option in both layouts and updates the TV-screen label. It also sets
     * both play icons to the stop icon and records mPlayingRate.
     */
    fun changeRateText(type: Rate){
        when(type){
            Rate.Low -> {
                mView.findViewById<TextView>(R.id.tv_tvscreen_rate).text = context.getString(R.string.normal_rate)
                mPorControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.normal_rate)
                mLandControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.normal_rate)
                val porLowRate = mPorControlLayout.findViewById<TextView>(R.id.tv_rate_low)
                porLowRate.setTextColor(resources.getColor(R.color.ffc71c))
                porLowRate.background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                val porHighRate = mPorControlLayout.findViewById<TextView>(R.id.tv_rate_high)
                porHighRate.setTextColor(resources.getColor(android.R.color.white))
                porHighRate.background = null
                val landLowRate = mLandControlLayout.findViewById<TextView>(R.id.tv_rate_low)
                landLowRate.setTextColor(resources.getColor(R.color.ffc71c))
                landLowRate.background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                val landHighRate = mLandControlLayout.findViewById<TextView>(R.id.tv_rate_high)
                landHighRate.setTextColor(resources.getColor(android.R.color.white))
                landHighRate.background = null
            }
            Rate.High -> {
                mView.findViewById<TextView>(R.id.tv_tvscreen_rate).text = context.getString(R.string.high_rate)
                mPorControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.high_rate)
                mLandControlLayout.findViewById<TextView>(R.id.tv_rate).text = context.getString(R.string.high_rate)
                val porHighRate = mPorControlLayout.findViewById<TextView>(R.id.tv_rate_high)
                porHighRate.setTextColor(resources.getColor(R.color.ffc71c))
                porHighRate.background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                val porLowRate = mPorControlLayout.findViewById<TextView>(R.id.tv_rate_low)
                porLowRate.setTextColor(resources.getColor(android.R.color.white))
                porLowRate.background = null
                val landHighRate = mLandControlLayout.findViewById<TextView>(R.id.tv_rate_high)
                landHighRate.setTextColor(resources.getColor(R.color.ffc71c))
                landHighRate.background = resources.getDrawable(R.drawable.shape_rectangle_corners_stroke_ffc71c_1)
                val landLowRate = mLandControlLayout.findViewById<TextView>(R.id.tv_rate_low)
                landLowRate.setTextColor(resources.getColor(android.R.color.white))
                landLowRate.background = null
            }
        }

        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
        mPlayingRate = type
    }

    fun setOnDanmuClickListener(listener: IDanmakuView.OnDanmakuClickListener){
        mDanmuView.setOnDanmakuClickListener(listener)
    }

    fun setOnChildViewClickListener(listener: OnChildViewClickListener){
        mChildViewClickListener = listener
    }

    /*杀死自己，最小化*/
    fun setOnOffMiniMode(isMiniMode: Boolean){
        // Entering mini mode hides both control layouts and the off-work panel and releases the
        // danmaku view. Leaving it only clears the flag, so touches work again but danmaku stay
        // released.
        this.isMiniMode = isMiniMode
        if(isMiniMode){
            mPorControlLayout.visibility = View.GONE
            mLandControlLayout.visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.layout_offwork).visibility = View.GONE
            mDanmuView.clear()
            mDanmuView.release()
        }
    }

    /**
     * 上班
     */
    fun setOnWork(){
        // Only clears the flag. Restarting playback and restoring the layouts are left to the
        // caller.
        isOffWork = false
    }

    /**
     * 下班
     */
    fun setOffWork(){
        // The flag is set before stopPlay, so the state changes it causes take the off-work branch
        // of the state listener.
        isOffWork = true
        stopPlay()
        mPorControlLayout.visibility = View.GONE
        mLandControlLayout.visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.layout_offwork).visibility = View.VISIBLE
    }

    /**
     * The adapter stored in the tag marks the list as set up. Later calls are ignored, even with a
     * different adapter.
     */
    fun setOffWorkRecommendAdapter(adapter: BaseQuickAdapter<*, BaseViewHolder>){
        val recyclerview = mView.findViewById<AppRecyclerView>(R.id.recyclerview)
        if(recyclerview.getTag(R.id.recyclerview) == null){
            recyclerview.initSingleTypeRecycleView(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), adapter, false)
            recyclerview.refreshController().setEnableLoadMore(false)
            recyclerview.refreshController().setEnablePullToRefresh(false)
            recyclerview.setTag(R.id.recyclerview, adapter)
        }
    }

    fun getStreamingUrl() = mLiveStreamUrl
    /**
     * True only when the switch flag says playing and the player's last reported state is started.
     */
    fun isPlaying() = isPlaying && aliPlayerStatus == IPlayer.started
    fun isLandInputing() = ScreenUtils.isLandscape() && mLandInputLayout.visibility == VISIBLE
    fun isLockScreen() = isLockScreen
    fun isInitialize() = isInitialize

    /**
     * show layout for tvscreen
     */
    fun showTvScreenLayout(){
        mView.findViewById<LinearLayout>(R.id.layout_tvscreen).visibility = View.VISIBLE
    }

    /**
     * hide layout for tvscreen
     */
    fun hideTvScreenLayout(){
        mView.findViewById<LinearLayout>(R.id.layout_tvscreen).visibility = View.GONE
    }

    fun hideLandInput(){
        mLandInputLayout.visibility = View.GONE
        mLandControlLayout.visibility = View.VISIBLE
    }

    /**
     * Shows the spinner and its text in both layouts, so the view that is not shown is already
     * correct after a rotation.
     */
    fun showLoadingLayout(){
        mPorControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mPorControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.VISIBLE

        mLandControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mLandControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.VISIBLE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.VISIBLE
    }

    /**
     * Hides only the container. The refresh and spinner children keep their visibility for the
     * next show.
     */
    fun hideLoadingLayout(){
        mPorControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.GONE
        mLandControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.GONE
    }

    /*show refresh btn*/
    fun showRefreshLayout(){
        // Uses the same container as loading, but hides the spinner and shows the refresh button
        // and tips.
        mPorControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.VISIBLE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.VISIBLE
        mPorControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.GONE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.GONE

        mLandControlLayout.findViewById<LinearLayout>(R.id.playerview_loading_layout).visibility = View.VISIBLE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.VISIBLE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.VISIBLE
        mLandControlLayout.findViewById<SimpleDraweeView>(R.id.iv_loading).visibility = View.GONE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refreshing).visibility = View.GONE
    }

    /**
     * Also hides the landscape lock icon. The state listener shows it again for the playing
     * states.
     */
    fun hideRefreshLayout(){
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.GONE
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.GONE

        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh).visibility = View.GONE
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh_tips).visibility = View.GONE
        mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen).visibility = View.GONE
    }

    /**
     * 横竖转换切换时需要重新获取
     */
    private val showingControlLayout
    get() = showControlLayout(resources.configuration.orientation)

    /**
     * Has a side effect: it shows the layout that matches the orientation (1 is portrait) and
     * hides the other. So every read of showingControlLayout also changes which layout is visible.
     */
    private fun showControlLayout(configOrientation: Int): View{
        return if(configOrientation == 1/*portrait*/){
            mLandControlLayout.visibility = View.GONE
            mPorControlLayout.visibility = View.VISIBLE
            mPorControlLayout
        }else{
            mLandControlLayout.visibility = View.VISIBLE
            mPorControlLayout.visibility = View.GONE
            mLandControlLayout
        }
    }

    /**
     * One GestureDetector serves both layouts. onDown returns true so the detector keeps receiving
     * the rest of the gesture and can report scrolls.
     */
    private fun initControlView(){
        val mGestureListener = object : GestureDetector.OnGestureListener{
            override fun onShowPress(e: MotionEvent?) {}
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return true
            }
            override fun onDown(e: MotionEvent?): Boolean {
                // In landscape a tap toggles the lock icon. In portrait the icon is always hidden,
                // because only the landscape layout has one.
                if(!isMiniMode){
                    mLockView?.let {
                        if(ScreenUtils.isLandscape()){
                            if (it.visibility == VISIBLE)
                                it.visibility = View.GONE
                            else
                                it.visibility = View.VISIBLE
                        }else{
                            it.visibility = View.GONE
                        }
                    }

                    // The current brightness and volume are captured on each touch-down. The drag
                    // values are totals measured from this down event, so they are added to these
                    // baselines.
                    if(!isLockScreen){
                        mBrightnessChangeListener.beforeBrightnessChange()
                        mAudioChangeListener.beforeAudioChange()
                        showOrDismissControlView()
                    }else{
                        Log.e("playerview", "screen is lock")
                    }
                }
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                if(!isLockScreen){
                    // A step counts as vertical unless horizontal movement exceeds vertical
                    // movement by more than 1 px. Wider horizontal swipes are ignored.
                    if(abs(distanceX) - abs(distanceY) <= offsetX){
                        if(e1.x < width / 2){
                            // The value is the upward movement divided by the view height. For
                            // example, on a 600 px view a finger now 150 px above its start gives
                            // 0.25.
                            mBrightnessChangeListener.onBrightnessChange((e1.y - e2.y) / height)
                        }else{
                            mAudioChangeListener.onAudioChange((e1.y - e2.y) / height)
                        }
                    }
                }
                return true
            }

            override fun onLongPress(e: MotionEvent?) {}

        }
        val mGestureDetector = GestureDetector(context, mGestureListener)
        // In mini mode the listener returns false, so touches are not consumed and no gestures
        // run.
        mLandControlLayout.setOnTouchListener { _, event ->
            if(!isMiniMode) mGestureDetector.onTouchEvent(event) else false
        }
        mPorControlLayout.setOnTouchListener { _, event ->
            if(!isMiniMode) mGestureDetector.onTouchEvent(event) else false
        }

        // Must run before the next lines. It binds the lock icon and head image that the gestures
        // and setters use.
        initControlLayoutListener()
        // mControlView and mTopView point into one layout only. onConfigurationChanged reselects
        // them after a rotation.
        mControlView = showingControlLayout.findViewById<View>(R.id.control_layout)
        mTopView = showingControlLayout.findViewById<View>(R.id.top_layout)
    }

    /**
     * Each view toggles on its own visibility, so if only one of them was hidden, a tap swaps
     * which one shows.
     */
    private fun showOrDismissControlView(){
        mControlView?.let {
            if (it.visibility == VISIBLE)
                it.visibility = View.GONE
            else
                it.visibility = View.VISIBLE
        }
        mTopView?.let {
            if(it.visibility == VISIBLE)
                it.visibility = View.GONE
            else
                it.visibility = View.VISIBLE
        }
    }

    /**
     * Re-points mControlView and mTopView after the rotation, so that taps and the auto-hide timer
     * act on the layout that is now shown.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT/*竖*/){
            rotate(1)
        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE/*横*/){
            rotate(0)
        }

        mControlView = showingControlLayout.findViewById<View>(R.id.control_layout)
        mTopView = showingControlLayout.findViewById<View>(R.id.top_layout)
    }

    /**
     * Only swaps the icons in both layouts. The player itself is driven by the callers.
     */
    private fun _startPlayer(){
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_stop)
    }

    private fun _stopPlayer(){
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
        mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setImageResource(R.drawable.ic_playerview_start)
    }

    /**
     * A screenBrightness of -1 means the window follows the system setting. In that case the
     * system value, read as 0..255, is scaled to 0..1; for example 128 gives about 0.50.
     */
    override fun beforeBrightnessChange() {
        if(mActivityWindow != null){
            mBrightness = mActivityLayoutParams.screenBrightness
            if(mBrightness == -1f){
                mBrightness = BrightnessHelper(context).brightness / 255f
            }

        }
    }

    /**
     * The baseline plus the drag offset is clamped to 0..1. For example, 0.5 + 0.25 gives 0.75 and
     * shows 75 on the float view. The attributes must be written back for the window to apply the
     * change.
     */
    override fun onBrightnessChange(value: Float) {
        if(mActivityWindow != null){
            var offset = mBrightness + value
            when(true){
                offset < 0f -> offset = 0f
                offset > 1f -> offset = 1f
                else -> {}
            }
            mActivityLayoutParams.screenBrightness = offset
            mActivityWindow!!.attributes = mActivityLayoutParams
            mFloatView.setProgress((100 * offset).toInt())
            mFloatView.setImageResource(R.drawable.brightness_w)
            mFloatView.show()
        }
    }

    /**
     * The volume saved at touch-down, which onAudioChange builds on for the whole drag.
     */
    override fun beforeAudioChange() {
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * Not clamped here. For example, with max 15, baseline 6 and value 0.25, 3.75 + 6 truncates to
     * 9 and shows 60. The icon is "higher" at 50 or more, "lower" from 1 to 49, and "off" at 0 or
     * below.
     */
    override fun onAudioChange(value: Float) {
        val offset = (maxVolume * value + oldVolume).toInt()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, offset, AudioManager.FLAG_PLAY_SOUND)
        val showOffset = (offset.toFloat() / maxVolume * 100).toInt()
        when{
            showOffset >= 50 -> mFloatView.setImageResource(R.drawable.volume_higher_w)
            showOffset > 0 -> mFloatView.setImageResource(R.drawable.volume_lower_w)
            else ->mFloatView.setImageResource(R.drawable.volume_off_w)
        }
        mFloatView.setProgress(showOffset)
        mFloatView.show()
    }

    /**
     * Wires the TV-screen buttons, the portrait controls and then the landscape controls. Most
     * clicks only forward to mChildViewClickListener and do nothing if none is set.
     */
    private fun initControlLayoutListener(){
        /*
        for TvScreen Layout control
         */
        mView.findViewById<TextView>(R.id.tv_tvscreen_choose).setOnClickListener {
            mChildViewClickListener?.tvScreenChangeDevice()
        }

        mView.findViewById<TextView>(R.id.tv_tvscreen_rate).setOnClickListener {
            mChildViewClickListener?.tvScreenChangeRate()
        }

        mView.findViewById<TextView>(R.id.tv_tvscreen_exit).setOnClickListener {
            mChildViewClickListener?.tvScreenExit()
        }
        /*
        portrait control start
        */
        // porDanmuSwitch , onClick to show or hide danmu
        val porDanmuSwitch = mPorControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch)
        // Hides or shows the danmaku and updates this layout's icon only. rotate() syncs the other
        // layout's icon later from isShowDanmu.
        porDanmuSwitch.setOnClickListener {
            if(isShowDanmu){
                hideDanmu()
                porDanmuSwitch.setImageResource(R.drawable.ic_danmu_off)
            }else{
                showDanmu()
                porDanmuSwitch.setImageResource(R.drawable.ic_danmu_on)
            }
            isShowDanmu = !isShowDanmu
        }
        // porPlaySwitch, onClick to start or stop play
        mPorControlLayout.findViewById<ImageView>(R.id.iv_play_switch).setOnClickListener {
            // Notifies the host before stopping or starting. With no URL it returns before
            // isPlaying flips, so the flag and the icons stay as they were.
            if(isPlaying){
                mChildViewClickListener?.afterStopPlay()
                stopPlay()
            }else{
                if(mLiveStreamUrl.isEmpty()) return@setOnClickListener
                mChildViewClickListener?.afterStartPlay()
                startPlay()
            }
            isPlaying = !isPlaying
        }
        // porBack, onClick to go back
        mPorControlLayout.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mChildViewClickListener?.back()
        }
        // porToLand, onClick to Landscape
        mPorControlLayout.findViewById<ImageView>(R.id.iv_toland).setOnClickListener {
            mChildViewClickListener?.toLandscape()
        }
        // porCopy, onClick to copy
        mPorControlLayout.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Copying is left to the host. This view only forwards the tap.
            mChildViewClickListener?.copy()
        }
        // porMore, onclick to show report layout and do something action
        val ivMore = mPorControlLayout.findViewById<ImageView>(R.id.iv_more)
        // Tapping the open panel closes it, tapping Report forwards to the host and closes it, and
        // the More icon opens it.
        val layoutMore = mPorControlLayout.findViewById<RelativeLayout>(R.id.layout_more)
        layoutMore.findViewById<TextView>(R.id.tv_report).setOnClickListener {
            mChildViewClickListener?.report()
            layoutMore.visibility = View.GONE
        }
        layoutMore.setOnClickListener {
            if(layoutMore.visibility == View.GONE){
                layoutMore.visibility = View.VISIBLE
            }else{
                layoutMore.visibility = View.GONE
            }
        }
        ivMore.setOnClickListener {
            mPorControlLayout.findViewById<RelativeLayout>(R.id.layout_more).visibility = View.VISIBLE
        }
        // porRate, onclick to show rate layout and do change rate
        val tvRate = mPorControlLayout.findViewById<TextView>(R.id.tv_rate)
        // Choosing a rate only notifies the host and closes the panel. The host is expected to
        // call changeRate, which updates the highlight.
        val layoutRate = mPorControlLayout.findViewById<RelativeLayout>(R.id.layout_rate)
        layoutRate.setOnClickListener {
            if(layoutRate.visibility == View.GONE){
                layoutRate.visibility = View.VISIBLE
            }else{
                layoutRate.visibility = View.GONE
            }
        }
        layoutRate.findViewById<TextView>(R.id.tv_rate_high).setOnClickListener {
            mChildViewClickListener?.changeToRateHigh()
            layoutRate.visibility = View.GONE
        }
        layoutRate.findViewById<TextView>(R.id.tv_rate_low).setOnClickListener {
            mChildViewClickListener?.changeToRateLow()
            layoutRate.visibility = View.GONE
        }
        tvRate.setOnClickListener {
            mPorControlLayout.findViewById<RelativeLayout>(R.id.layout_rate).visibility = View.VISIBLE
        }
        // porReFresh, onClick to reFresh
        mPorControlLayout.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            // The button hides itself before the host refreshes. showRefreshLayout shows it again
            // on the next error.
            it.visibility = View.GONE
            mChildViewClickListener?.refresh()
        }
        // porTvScreen, onClick to show tvscreen layout
        mPorControlLayout.findViewById<ImageView>(R.id.iv_tvscreen).setOnClickListener {
            mChildViewClickListener?.tvScreen()
        }
        // porReFresh, onClick to reFresh
        mPorControlLayout.findViewById<ImageView>(R.id.iv_refresh).setOnClickListener {
            mChildViewClickListener?.refresh()
        }
        // porViewNum, set font for viewnum layout
        mPorControlLayout.findViewById<TextView>(R.id.tv_viewnum).typeface = Typeface.createFromAsset(context.assets, "fonts/DIN_Alternate_Bold.ttf")

        /*
        landscape control start
        */
        // landDanmuSwitch , onClick to show or hide danmu
        val landDanmuSwitch = mLandControlLayout.findViewById<ImageView>(R.id.iv_danmu_switch)
        // The same logic as the portrait switch, on this layout's own icon.
        landDanmuSwitch.setOnClickListener {
            if(isShowDanmu){
                hideDanmu()
                landDanmuSwitch.setImageResource(R.drawable.ic_danmu_off)
            }else{
                showDanmu()
                landDanmuSwitch.setImageResource(R.drawable.ic_danmu_on)
            }
            isShowDanmu = !isShowDanmu
        }
        // landPlaySwitch, onClick to start or stop play
        val landPlaySwitch = mLandControlLayout.findViewById<ImageView>(R.id.iv_play_switch)
        // The same rules as the portrait play switch, sharing the isPlaying flag.
        landPlaySwitch.setOnClickListener {
            if(isPlaying){
                mChildViewClickListener?.afterStopPlay()
                stopPlay()
            }else{
                if(mLiveStreamUrl.isEmpty()) return@setOnClickListener
                mChildViewClickListener?.afterStartPlay()
                startPlay()
            }
            isPlaying = !isPlaying
        }
        // landSend, onClick to send danmu
        val landSend = mLandControlLayout.findViewById<TextView>(R.id.tv_send)
        // Dims the field on every tap. Only non-empty text is sent, after which the field is
        // cleared, unfocused and the keyboard hidden.
        landSend.setOnClickListener {
            val inputView = mLandControlLayout.findViewById<InputWithEmojiView>(R.id.inputview)
            inputView.getEditText().alpha = 0.2F
            if(inputView.getText().isNotEmpty()){
                mChildViewClickListener?.sendDanmu(inputView.getText())
                inputView.setText(null)
                inputView.getEditText().clearFocus()
                KeyboardUtils.hideSoftInput(inputView.getEditText())
            }
        }
        // landFollow, onClick to follow or unfollow
        mLandControlLayout.findViewById<TextView>(R.id.tv_follow).setOnClickListener {
            // The view does not change the follow label itself. The host is expected to call
            // setFollowOrUnFollow with the result.
            mChildViewClickListener?.followOrUnfollow()
        }
        // landCopy, onClick to copy
        mLandControlLayout.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            mChildViewClickListener?.copy()
        }
        // landBack, onClick return to portrait
        mLandControlLayout.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mChildViewClickListener?.toPortrait()
        }
        // landMore, onclick to show report layout
        mLandControlLayout.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // The panel's listeners are set again each time it opens. setOnClickListener replaces
            // the earlier ones, so taps do not fire twice.
            val layoutMore = mLandControlLayout.findViewById<RelativeLayout>(R.id.layout_more)
            layoutMore.findViewById<TextView>(R.id.tv_report).setOnClickListener {
                mChildViewClickListener?.report()
                layoutMore.visibility = View.GONE
            }
            layoutMore.setOnClickListener {
                if(layoutMore.visibility == View.GONE){
                    layoutMore.visibility = View.VISIBLE
                }else{
                    layoutMore.visibility = View.GONE
                }
            }
            layoutMore.visibility = View.VISIBLE
        }
        // landRate, onclick to show rate layout and do change rate
        mLandControlLayout.findViewById<TextView>(R.id.tv_rate).setOnClickListener{
            // Like the landscape More panel, the rate panel's listeners are re-bound on every
            // open, then the panel is shown.
            val layoutRate = mLandControlLayout.findViewById<RelativeLayout>(R.id.layout_rate)
            layoutRate.setOnClickListener {
                if(layoutRate.visibility == View.GONE){
                    layoutRate.visibility = View.VISIBLE
                }else{
                    layoutRate.visibility = View.GONE
                }
            }
            layoutRate.findViewById<TextView>(R.id.tv_rate_high).setOnClickListener {
                mChildViewClickListener?.changeToRateHigh()
                layoutRate.visibility = View.GONE
            }
            layoutRate.findViewById<TextView>(R.id.tv_rate_low).setOnClickListener {
                mChildViewClickListener?.changeToRateLow()
                layoutRate.visibility = View.GONE
            }
            layoutRate.visibility = View.VISIBLE
        }
        // landInput, single listener for danmu
        val inputView = mLandControlLayout.findViewById<InputWithEmojiView>(R.id.inputview)
        // Focusing the inline field swaps the landscape controls for the full input layout. Losing
        // focus restores the play and danmaku switches and hides Send.
        inputView.initialize(mView)
        inputView.hideEmojiButton()
        inputView.getEditText().setOnFocusChangeListener { _, hasFocus ->
            when(hasFocus){
                true -> {
                    landDanmuSwitch.visibility = View.GONE
                    landPlaySwitch.visibility = View.GONE
                    landSend.visibility = View.VISIBLE
                    mLandControlLayout.visibility = View.GONE
                    mLandInputLayout.visibility = View.VISIBLE

                    val landscapeInputView = mLandInputLayout.findViewById<InputWithEmojiView>(R.id.landscape_inputview)
                    // Text typed in the full input is copied back into the inline field, so the
                    // two fields stay in sync.
                    landscapeInputView.initialize(mView, {
                        inputView.getEditText().setText(it)/*sync text*/
                    })
                    landscapeInputView.showKeyboard()

                    // Sending clears both fields, hides the keyboard and returns to the landscape
                    // controls. Empty text is ignored.
                    mLandInputLayout.findViewById<TextView>(R.id.tv_landscape_send).setOnClickListener {
                        if(landscapeInputView.getText().isNotEmpty()){
                            mChildViewClickListener?.sendDanmu(landscapeInputView.getText())
                            landscapeInputView.setText(null)
                            inputView.setText(null)
                            KeyboardUtils.hideSoftInput(landscapeInputView.getEditText())
                            hideLandInput()
                        }
                    }

                    mLandInputLayout.findViewById<ImageView>(R.id.iv_landscape_back).setOnClickListener {
                        hideLandInput()
                        KeyboardUtils.hideSoftInput(landscapeInputView.getEditText())
                    }
                }
                false -> {
                    landDanmuSwitch.visibility = View.VISIBLE
                    landPlaySwitch.visibility = View.VISIBLE
                    landSend.visibility = View.GONE
                }
            }
        }
        // landSendGift, onClick to send gift
        mLandControlLayout.findViewById<ImageView>(R.id.iv_sendgift).setOnClickListener {
            // Gift sending is left entirely to the host.
            mChildViewClickListener?.sendGift()
        }
        // landRefresh, onClick to refresh
        mLandControlLayout.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            // Same as the portrait refresh: the button hides itself and the host refreshes.
            it.visibility = View.GONE
            mChildViewClickListener?.refresh()
        }
        // landTvScreen, onClick to show tvscreen layout
        mLandControlLayout.findViewById<ImageView>(R.id.iv_tvscreen).setOnClickListener {
            mChildViewClickListener?.tvScreen()
        }
        // landLockScreen, onClick to toggle
        val ivLandLockScreen = mLandControlLayout.findViewById<ImageView>(R.id.iv_lockscreen)
        // The icon set here reflects the state before the flip. Locking also hides both control
        // views and the icon itself, and a later tap brings the icon back through onDown. While
        // locked, taps do not toggle the controls and drags do not change brightness or volume.
        ivLandLockScreen.setOnClickListener {
            if(isLockScreen){
                ivLandLockScreen.setImageResource(R.drawable.ic_unlockscreen)
                mChildViewClickListener?.unlockScreen()
            }else{
                ivLandLockScreen.setImageResource(R.drawable.ic_lockscreen)
                mChildViewClickListener?.lockScreen()
            }

            if(mControlView?.visibility == View.VISIBLE){
                mControlView?.visibility = View.GONE
            }

            if(mTopView?.visibility == View.VISIBLE){
                mTopView?.visibility = View.GONE
            }

            isLockScreen = !isLockScreen
            ivLandLockScreen.visibility = View.GONE
        }
        mLockView = ivLandLockScreen

        //landIvRefresh, onClick to refresh
        mLandControlLayout.findViewById<ImageView>(R.id.iv_refresh).setOnClickListener {
            // This refresh icon forwards to the host but, unlike the text button, does not hide
            // itself.
            mChildViewClickListener?.refresh()
        }

        //iv_head
        mHeadImageView = mLandControlLayout.findViewById<SimpleDraweeView>(R.id.iv_head)
    }

}
