/*
 * Runs a live-stream room screen for the room number passed in the launching intent. It asks
 * RoomPresenterImpl for room info, gifts and hot rooms, and the presenter answers through the
 * RoomContract.View callbacks; showData then builds the pager, sets up the player and starts the
 * stream. EventBus socket events feed danmaku, gift banners and viewer counts. The room is entered
 * over FYWebSocketClient after room info arrives and again whenever the socket connects. Player
 * controls call back here for rotation, rate switching, gifts, follows and casting to DLNA
 * devices; most of these read mRoomInfo, which stays null until showData sets it, and finish
 * releases the player and leaves the room.
 */
package com.bridalio.ui.room

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.common.ExtendClass
import com.common.PrivacyUtil
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.common.message.bean.GrowDto
import com.common.message.bean.SendSocketChatBean
import com.common.message.bean.SendUser
import com.common.message.bean.SocketRoomBean
import com.common.message.connect.FYWebSocketClient
import com.common.message.manage.ChatGitMsgSocketEvent
import com.common.message.manage.ChatTextMsgSocketEvent
import com.common.message.manage.RoomViewNumEvent
import com.common.message.manage.SendMessageManager
import com.common.message.manage.SocketConnectSuccessEvent
import com.allenex.dlna.DLNALibrary
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay
import com.facebook.drawee.backends.pipeline.Fresco
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bridalio.R
import com.bridalio.dlna.DlnaTvUtil
import com.bridalio.ui.room.adapter.GiftAdapter
import com.bridalio.ui.room.adapter.PlayerHotLiveAdapter
import com.bridalio.ui.room.model.GiftBean
import com.bridalio.ui.room.model.HotlLiveBean
import com.bridalio.ui.room.model.RoomBean
import com.bridalio.ui.room.presenter.RoomContract
import com.bridalio.ui.room.presenter.RoomPresenterImpl
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.tools.BaseActivity
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.tools.tools.ThreadUtils
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.NotchUtil
import com.ui.widget.AndroidKeyboardResizeTools
import com.ui.widget.AppDialog
import com.ui.widget.player.OnChildViewClickListener
import com.ui.widget.player.PlayerView.Rate
import com.ui.widget.player.danmaku.controller.IDanmakuView
import com.ui.widget.player.danmaku.controller.IDanmakuView.OnDanmakuClickListener
import com.ui.widget.player.danmaku.danmaku.model.IDanmakus
import com.ui.widget.recyclerview.AppRecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.concurrent.timer

import kotlinx.android.synthetic.main.ls_activity_room_portrait.*

import yourpet.client.android.tools.MD5

/**
 * Registered with ARouter under the same path that the hot-live list uses, so picking a
 * recommended room opens another instance of this activity with a new roomNum extra.
 */
@Route(path = "/livestream/activity/main")
class RoomActivity(override var mLayoutId: Int = R.layout.ls_activity_room_portrait) : BaseActivity(), RoomContract.View, OnNetworkStatusChangedListener {

    /**
     * Tracks the last orientation seen by onConfigurationChanged; it is only read as the last
     * argument to FYDialogHelper.showLoginDialog.
     */
    private var isLand: Boolean = false

    companion object {
        /**
         * Seconds the gift banner stays visible after the latest gift event, counted down by
         * mGiftEffectTimer's one-second ticks.
         */
        private const val COUNT_DOWN_TIME = 6
    }

    /**
     * Casting device picker, built on first use by showTvScreen and then reused; until it exists
     * addTvScreenDeviceList has no list view to fill.
     */
    private var mDlnaDialog: BottomSheetDialog? = null
    /**
     * Device last picked in the cast list; the rate sheet resends the new stream URL to it.
     */
    private var mChosenDevice: DeviceDisplay? = null
    private var mGiftListDialog: BottomSheetDialog? = null
    /**
     * Room details from the last showData call; null until the presenter answers, so handlers that
     * read it do nothing before then. The rate switches also change its hd field in place.
     */
    var mRoomInfo: RoomBean? = null
    /**
     * Read at construction and replaced on each LoginSuccessEvent; the gift dialog also lowers its
     * score locally when gifts are sent.
     */
    private var accountInfo: AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
    /**
     * Null until the first network callback; onDisconnected sets NETWORK_NO, and only that value
     * lets onConnected restart playback.
     */
    private var mLastNetworkType: NetworkType? = null
    private var mLoadingDialog: AppDialog? = null
    /**
     * Room number from the launching intent, or an empty string when the extra is missing, which
     * makes initView finish the screen.
     */
    val mRoomNum by lazy { intent.getStringExtra("roomNum") ?: "" }

    private val mGiftAdapter by lazy { GiftAdapter() }
    private val mHotLiveAdapter by lazy { PlayerHotLiveAdapter() }
    /**
     * Gift catalogue filled by getGiftListSuccess; gift events and the gift dialog both read it,
     * and its items carry the isSelect flag that the send button acts on.
     */
    private val mGiftList = ArrayList<GiftBean>()
    private val mPresenterImpl by lazy { RoomPresenterImpl(this, this, lifecycle()) }
    fun getRoomNum(): String = mRoomNum

    /**
     * Returns 0 when room info or its anchor is not yet known.
     */
    fun getAnchorId(): Long {
        return mRoomInfo?.anchor?.uid ?: 0
    }

    /**
     * Taken lazily from DLNALibrary's deviceDisplays; the DlnaTvUtil callbacks in initData add and
     * remove entries on this list and rebuild the picker from it.
     */
    private val listDevices: MutableList<DeviceDisplay> by lazy {
        DLNALibrary.getInstance().deviceDisplays
    }

    fun addDanmuText(msg: String) {
        playerview.addDanmuText(msg)
    }

    /**
     * Asks AttentionManager whether the room is followed and, in the callback, styles the follow
     * button and updates the player's follow control so both show the same state. Called after
     * room info loads and after each follow change.
     */
    fun initSubscribeStatus() {
        AttentionManager.isAttention(mRoomNum) {
            if (it) {
                iv_subscribe.visibility = View.GONE
                tv_subscribe.setTextColor(Color.parseColor("#8F8F8F"))
                layout_subscribe.setBackgroundColor(resources.getColor(R.color.e7e7e7))
                tv_subscribe.setText(R.string.had_subscribe)
                playerview.setFollowOrUnFollow(true)
            } else {
                iv_subscribe.visibility = View.VISIBLE
                tv_subscribe.setTextColor(Color.parseColor("#ffffff"))
                layout_subscribe.setBackgroundColor(resources.getColor(R.color.colorPrimary))
                tv_subscribe.setText(R.string.subscribe)
                playerview.setFollowOrUnFollow(false)
            }
        }
    }

    override fun toggleImmersive(): Boolean {
        return false
    }

    /**
     * Sets up listeners and EventBus subscriptions only; room data is requested separately in
     * initData.
     */
    override fun initView() {
        // finish() does not return from this method, so setup returns right after it.
        if (TextUtils.isEmpty(mRoomNum)) {
            finish()
            return
        }
        // Checks connectivity off the main thread and, if there is none, shows a toast and closes
        // the screen back on the UI thread.
        ThreadUtils.runOnIOThread {
            if (!NetworkUtils.isAvailable()) {
                ThreadUtils.runOnUIThread {
                    ExtendClass.toast(this@RoomActivity, "网络链接已断开")
                    finish()
                }
            }
        }
        img_copy_float.setOnClickListener { onCopy() }
        img_pvt_msg.setOnClickListener { onPvtMsg() }

        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        BarUtils.setStatusBarColor(this, resources.getColor(R.color.black))
        // Portrait setup; onConfigurationChanged repeats these two calls on return to portrait and
        // swaps them for a transparent bar and NotchUtil.restore in landscape.
        NotchUtil.mixNotch(this, layout_root)

        AndroidKeyboardResizeTools.assistActivity(this, true)

        layout_subscribe.setOnClickListener { operSubscribe() }

        // Unregistered in finish, not in onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(this)

        // Each time the socket reports a connection, resends the enter-room package for this room,
        // so a reconnect puts the client back in the room; the send runs on an IO thread and a
        // failed send shows a toast.
        EventBus.getFlowable(SocketConnectSuccessEvent::class.java)
                .bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ThreadUtils.runOnIOThread {
                        if (FYWebSocketClient.isConnected()) {
                            if (!SendMessageManager.sendInRoomMessagePackage(SocketRoomBean(mRoomNum))) {
                                runOnUiThread { ToastUtils.showLong("进入直播间失败，稍候尝试退出重连！") }
                            }
                        }
                    }
                }

        // Reloads the cached account after a login, so later danmaku, gift and score reads use the
        // new user.
        EventBus.getFlowable(LoginSuccessEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java) }

        // Chat messages become danmaku only while the room is live (isOnline == 1) and the player
        // is playing; others are dropped here.
        EventBus.getFlowable(ChatTextMsgSocketEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (mRoomInfo != null && mRoomInfo!!.isOnline == 1 && playerview.isPlaying()) {
                        playerview.addDanmuText(event.bean.content.toString())
                    }
                }

        // A gift banner appears only in landscape and only when the account's gift effect setting
        // is neither 1 nor 2. Each event restarts the six-second countdown, so a run of gifts
        // keeps the banner up until six seconds after the last one.
        EventBus.getFlowable(ChatGitMsgSocketEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (accountInfo.getGiftEffect() != 1 && accountInfo.getGiftEffect() != 2 && ScreenUtils.isLandscape()) {
                        layout_gift.visibility = View.VISIBLE
                        val gift = event.gitf
                        // Locked on the activity because the timer thread decrements the same
                        // counter.
                        synchronized(this@RoomActivity) { mCountDownTime = COUNT_DOWN_TIME }
                        // The animated image is set only when the gift id matches an entry in
                        // mGiftList; otherwise the banner keeps its previous image while the
                        // sender name still updates.
                        for (bean in mGiftList) {
                            if (bean.giftId == gift.giftId) {
                                //礼物动效统一使用固定动图
                                val controller = Fresco.newDraweeControllerBuilder()
                                        .setUri("https://static.example/file/common/20230804/a908d361bd7ad2455eadca9fe02de502.gif")
                                        .setAutoPlayAnimations(true)
                                        .build()
                                iv_gift_image.controller = controller
                            }
                        }
                        tv_gift_sender.text = event.bean.sendUser.nickName
                    }
                }

        EventBus.getFlowable(RoomViewNumEvent::class.java)
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (event.bean.roomNum == mRoomNum) {
                        // Counts above 10000 are shown in whole units of 10000 with a w suffix,
                        // dropping the remainder: 25300 gives 2w, while exactly 10000 stays as
                        // 10000.
                        if (event.bean.viewNum > 10000) {
                            playerview.setViewNum("${event.bean.viewNum / 10000}w")
                        } else {
                            playerview.setViewNum("${event.bean.viewNum}")
                        }
                    }
                }

        // Opening a recommended room starts a new instance of this activity through the same
        // route, passing the item's room number and view count as extras.
        mHotLiveAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as HotlLiveBean
            ARouter.getInstance().build("/livestream/activity/main")
                    .withString("roomNum", item.roomNum)
                    .withLong("viewNum", item.viewCount)
                    .navigation()
        }
    }

    override fun initData() {
        // Posted to the pager so the loading dialog and requests run in a later main-thread
        // message, after the view setup has finished.
        viewpage.post {
            // showData dismisses this dialog when room info arrives.
            mLoadingDialog = AppDialog.showLoadingView(this, this)
            mPresenterImpl.getRoomInfo(mRoomNum)
            mPresenterImpl.getGiftList()
            mPresenterImpl.getHotLiveList()

            DlnaTvUtil.init(object : DlnaTvUtil.onTvDeviceChangeListener {
                override fun onAdd(device: DeviceDisplay) {
                    // Removing before adding keeps one entry per device and moves a re-announced
                    // device to the end; the picker is then rebuilt from the whole list.
                    if (listDevices.contains(device)) {
                        listDevices.remove(device)
                    }
                    listDevices.add(device)
                    addTvScreenDeviceList(listDevices)
                }

                override fun onSub(device: DeviceDisplay) {
                    if (listDevices.contains(device)) {
                        listDevices.remove(device)
                    }
                    addTvScreenDeviceList(listDevices)
                }

                override fun onPlaying(isPlaying: Boolean) {}

                override fun onVolumeChange(volume: Int) {}

            })
        }
    }

    /**
     * Pauses playback when the screen is left unless the account allows background play, and hides
     * the chat keyboard in both cases.
     */
    override fun onPause() {
        super.onPause()
        if (!PrivacyUtil.getBackgroundPlay(accountInfo)) {
            playerview.onPause()
        }
        chatFragment.hideKeyBoard()
    }

    override fun onResume() {
        super.onResume()
        if (!PrivacyUtil.getBackgroundPlay(accountInfo)) {
            playerview.onResume()
        }
    }

    /**
     * Cancels the gift countdown timer, whose thread would otherwise keep ticking after the
     * activity is gone.
     */
    override fun onDestroy() {
        mGiftEffectTimer.cancel()
        super.onDestroy()
    }

    /**
     * activity 尝试释放第三方相关的东西
     */
    override fun finish() {
        // super.finish runs first. Each cleanup step then has its own try, so a failure in one
        // does not skip the rest: releasing the player, dropping the network listener, leaving the
        // room over the socket and shutting down DLNA.
        super.finish()
        try {
            playerview.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            NetworkUtils.unregisterNetworkStatusChangedListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            SendMessageManager.sendOutRoomMessagePackage(SocketRoomBean(getRoomNum()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            DlnaTvUtil.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        System.gc()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only portrait and landscape are handled; isLand and the visibility of layout_operate
        // follow the new orientation.
        when (newConfig.orientation) {
            ORIENTATION_PORTRAIT -> {
                BarUtils.setStatusBarColor(this, resources.getColor(R.color.black))
                NotchUtil.mixNotch(this, layout_root)
                layout_operate.visibility = View.VISIBLE
                isLand = false
            }
            ORIENTATION_LANDSCAPE -> {
                BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
                NotchUtil.restore(this, layout_root)
                layout_operate.visibility = View.GONE
                isLand = true
            }
        }
    }

    /**
     * Presenter callback for room info; type is not read. It rebuilds the pager and the player,
     * then starts the stream when the room is live or shows the off-air state. A refresh from the
     * player runs it again.
     */
    override fun showData(data: Any?, type: Int) {
        mLoadingDialog?.dismiss()
        mRoomInfo = data as RoomBean
        if (mRoomInfo != null) {
            initViewPager()
            initPlayerView()
            // Replaces the count that initPlayerView has just set from the viewNum extra.
            playerview.setViewNum(mRoomInfo?.viewCount.toString())
            if (mRoomInfo?.isOnline == 1) {
                playerview.setOnWork()
                val stream = mRoomInfo?.stream
                stream?.let {
                    // hd == 2 (高清) selects hdM3u8 and any other value selects m3u8. onBackPressed
                    // uses the same rule when returning the URL.
                    if (mRoomInfo?.hd != 2) {
                        playerview.startPlay(it.m3u8, mRoomInfo!!.title)
                    } else {
                        playerview.startPlay(it.hdM3u8, mRoomInfo!!.title)
                    }
                }
            } else {
                playerview.setOffWork()
            }
            // The copy actions appear only when the room has contact text.
            if (!TextUtils.isEmpty(mRoomInfo!!.contact)) {
                playerview.visibleCopy()
                img_copy_float.visibility = View.VISIBLE
            }

            // The private message button appears only when the room has an assistant user.
            var assistantId = ""
            if (mRoomInfo!!.assistantUser != null) {
                assistantId = "${mRoomInfo!!.assistantUser!!.uid}"
            }
            //没有就不要显示私信控件
            if (!TextUtils.isEmpty(assistantId)) {
                img_pvt_msg.visibility = View.VISIBLE
            }
            playerview.setRoomName(mRoomInfo!!.title)
            initSubscribeStatus()
            val anchor = mRoomInfo?.anchor
            if (anchor != null) {
                playerview.setHeadName(anchor.nickName)
                playerview.setHeadIcon(anchor.icon)
            }

            // The rate label follows the same hd rule as the stream choice above: 2 shows High,
            // and any other value shows Low.
            mRoomInfo?.let {
                mRoomInfo?.stream?.let {
                    if (mRoomInfo?.hd == 2) {
                        playerview.changeRateText(Rate.High)
                    } else {
                        playerview.changeRateText(Rate.Low)
                    }
                }
            }

            //连 socket
            ThreadUtils.runOnIOThread {
                // If the client has not yet been asked to connect, this sets the flag and waits 5
                // s; otherwise it waits 1.5 s. It then enters the room only if the socket is up. A
                // later connection is covered by the SocketConnectSuccessEvent subscription.
                if (!FYWebSocketClient.isNeedConnect) {
                    FYWebSocketClient.isNeedConnect = true
                    ThreadUtils.sleep(5000)
                } else {
                    ThreadUtils.sleep(1500)
                }
                if (FYWebSocketClient.isConnected()) SendMessageManager.sendInRoomMessagePackage(SocketRoomBean(mRoomNum))
            }
        }
    }

    /**
     * Operation 1 is a follow and 2 an unfollow, matching the codes operSubscribe sends; both the
     * anchor page and this screen then re-read the follow state.
     */
    override fun operSubscribeSuccess(operation: Int) {
        when (operation) {
            1 -> {
                ExtendClass.toast(this, "关注成功")
            }
            2 -> {
                ExtendClass.toast(this, "取关成功")
            }
        }
        anchorFragment.initSubscribeStatus()
        initSubscribeStatus()
    }

    /**
     * Replaces the catalogue contents in place; the gift dialog loads mGiftList into its adapter
     * each time it opens.
     */
    override fun getGiftListSuccess(list: ArrayList<GiftBean>) {
        mGiftList.clear()
        mGiftList.addAll(list)
    }

    /**
     * Stores the score returned by the server, overwriting the local deduction made when the gift
     * was sent.
     */
    override fun sentGiftSuccess(score: Int) {
        accountInfo.putScore(score)
    }

    override fun reportRoomNumSuccess() {
        ExtendClass.toast(this, "举报成功，示例直播感谢你的支持")
    }

    override fun showErrMsg(msg: String?) {
        ExtendClass.toast(this, msg)
    }

    override fun showEmpty() {}

    override fun getHotLiveList(list: ArrayList<HotlLiveBean>) {
        mHotLiveAdapter.setNewData(list)
    }

    //第一次没网络，有网络时不要启动播放
    override fun onConnected(networkType: NetworkType) {
        // Playback restarts only on a change away from NETWORK_NO. The first callback finds
        // mLastNetworkType null, and a switch between two connected types does not restart it.
        if (mLastNetworkType == NetworkType.NETWORK_NO && networkType != mLastNetworkType) {
            playerview.startPlay()
        }
        mLastNetworkType = networkType
    }

    /**
     * Marks the network as gone so the next onConnected restarts playback, then stops the stream
     * and shows the refresh overlay.
     */
    override fun onDisconnected() {
        mLastNetworkType = NetworkType.NETWORK_NO
        playerview.stopPlay()
        playerview.showRefreshLayout()

    }

    /**
     * In portrait, a back press first closes the chat keyboard or clears input focus, and leaves
     * the screen only when neither is active. In landscape it closes the landscape input first,
     * refuses while the screen is locked, and otherwise returns to portrait with a 210 dp player
     * instead of leaving.
     */
    override fun onBackPressed() {
        if (ScreenUtils.isPortrait()) {
            if (!chatFragment.isKeyBoardShowing() && !chatFragment.isInputViewHasFocus()) {
                if (mRoomInfo != null && mRoomInfo!!.isOnline == 1 && playerview.isPlaying()) {
                    val stream = mRoomInfo?.stream
                    stream?.let {
                        val bundle = Bundle()
                        if (mRoomInfo?.hd != 2) {
                            bundle.putString("url", it.m3u8)
                        } else {
                            bundle.putString("url", it.hdM3u8)
                        }
                        bundle.putString("roomNum", mRoomNum)
                        val intent = Intent()
                        intent.putExtras(bundle)
                        // The caller gets the stream URL and room number only while the room is
                        // live and playing.
                        setResult(RESULT_OK, intent)
                    }
                } else {
                    // Offline or not playing: RESULT_OK with no extras.
                    setResult(RESULT_OK)
                }
                // super.onBackPressed then finishes, and finish calls release again inside its own
                // try block.
                playerview.release()
                super.onBackPressed()
            } else {
                chatFragment.hideKeyBoard()
            }
        } else if (ScreenUtils.isLandscape()) {
            if (playerview.isLandInputing()) {
                playerview.hideLandInput()
            } else {
                if (playerview.isLockScreen()) {
                    ExtendClass.toast(this, "请先解除锁屏状态")
                } else {
                    ScreenUtils.setNonFullScreen(this)
                    ScreenUtils.setPortrait(this)
                    playerview.setLayoutParams(RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(210f)))
                    playerview.rotate(ORIENTATION_PORTRAIT)
                }
            }
        }
    }

    /**
     * Does nothing without room info or an assistant user. A logged-in user triggers a presenter
     * lookup keyed by the MD5 of the assistant uid written as a decimal string, and
     * getTargetUidSuccess then opens the private chat. Without a login, the login dialog is shown.
     */
    private fun onPvtMsg() {
        mRoomInfo?.let {
            it.assistantUser?.let {
                if (AccountManager.hasLoginAccount()) {
                    mPresenterImpl.getTargetUid(MD5.md5("${it.uid}"))
                } else {
                    FYDialogHelper.showLoginDialog(this, this, isLand)
                }
            }
        }
    }

    override fun getTargetUidSuccess(targetId: Long) {
        ARouter.getInstance().build("/bus/contact/private_chat")
                .withLong("targetUid", targetId)
                .navigation()
    }

    /**
     * Copies the room's contact text; the player's copy control does the same with a different
     * toast.
     */
    private fun onCopy() {
        mRoomInfo?.let {
            val clipboardManager = (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            val clipData = ClipData.newPlainText("Label", it.contact)
            clipboardManager.setPrimaryClip(clipData)
            ExtendClass.toast(this, "复制成功，快去添加吧~")
        }
    }

    /**
     * Runs on every showData, so a refresh builds a new adapter and rebuilds the tab titles. The
     * page change listener is added only on the first call, detected by the title list still being
     * empty, so repeat calls do not stack listeners.
     */
    private fun initViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // Five is more than the four pages, so every fragment stays attached while tabs are
        // switched.
        viewpage.offscreenPageLimit = 5
        viewpage.adapter = adapter
        viewpage.currentItem = 0

        val firstSetup = mTabTitleList.isEmpty()
        mTabTitleList.clear()
        mTabTitleList.add(resources.getString(R.string.chat))
        mTabTitleList.add(resources.getString(R.string.anchor))
        mTabTitleList.add(resources.getString(R.string.ranking))
        mTabTitleList.add(resources.getString(R.string.schedule))
        tab_layout.setViewPager(viewpage, mTabTitleList)

        // Selecting or reselecting any tab other than chat, the first page, hides the chat
        // keyboard.
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position != 0) {
                    chatFragment.hideKeyBoard()
                }
            }

            override fun onTabReselect(position: Int) {
                if (position != 0) {
                    chatFragment.hideKeyBoard()
                }
            }
        })

        if (firstSetup) viewpage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Starting a swipe hides the chat keyboard, whichever page is shown.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    chatFragment.hideKeyBoard()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}
        })
    }

    /**
     * Serves the four fragments of mFragmentList in order. Visible titles come from mTabTitleList
     * through tab_layout, since getPageTitle returns an empty string for every page.
     */
    private inner class ViewPagerAdapter constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = mFragmentList[position]

        override fun getCount(): Int = mFragmentList.size

        override fun getPageTitle(position: Int): CharSequence? = if (position == 0) "" else ""
    }

    /**
     * Binds the player to the window and routes its controls to this activity. It is called from
     * showData before the stream starts, so a refresh registers these listeners again.
     */
    private fun initPlayerView() {
        playerview.initialize(window)
        playerview.setOnChildViewClickListener(object : OnChildViewClickListener {
            override fun afterStartPlay() {
            }

            override fun afterStopPlay() {
            }

            override fun toLandscape() {
                _changeToLandscape()
            }

            override fun toPortrait() {
                _changeToPortrait()
            }

            override fun changeToRateHigh() {
                _changeToRateHigh()
            }

            override fun changeToRateLow() {
                _changeToRateLow()
            }

            // Requires a login; otherwise sends the text as a chat package built from the cached
            // account, with the current time in all three timestamp fields.
            override fun sendDanmu(content: String) {
                if (!AccountManager.hasLoginAccount()) {
                    FYDialogHelper.showLoginDialog(this@RoomActivity, this@RoomActivity, isLand)
                } else {
                    val bean = SendSocketChatBean(accountInfo.getUserId(), mRoomNum,
                            1, content,
                            System.currentTimeMillis(),
                            SendUser(accountInfo.getUserId(),
                                    accountInfo.getNickName().orEmpty(),
                                    accountInfo.getSex(),
                                    accountInfo.getLoginType(),
                                    GrowDto(accountInfo.getGrowDtoName(), accountInfo.getGrowDtoId()),
                                    accountInfo.getGrow(),
                                    accountInfo.getScore(),
                                    System.currentTimeMillis()),
                            System.currentTimeMillis())
                    SendMessageManager.sendChatMessagePackage(bean)
                }
            }

            // Reports the room with the anchor's uid; reportRoomNumSuccess shows the result.
            override fun report() {
                mRoomInfo?.let {
                    it.anchor?.let {
                        mPresenterImpl.reportRoom(mRoomNum, it.uid, 1)
                    }
                }
            }

            override fun back() {
                onBackPressed()
            }

            override fun copy() {
                mRoomInfo?.let {
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("Label", it.contact)
                    clipboardManager.setPrimaryClip(clipData)
                    ExtendClass.toast(this@RoomActivity, "已复制到剪贴板")
                }
            }

            // Fetches room info again, so showData rebuilds the screen, and re-enters the room if
            // the socket is up.
            override fun refresh() {
                mPresenterImpl.getRoomInfo(mRoomNum)
                if (FYWebSocketClient.isConnected()) {
                    SendMessageManager.sendInRoomMessagePackage(SocketRoomBean(mRoomNum))
                }
            }

            override fun sendGift() {
                if (!AccountManager.hasLoginAccount()) {
                    FYDialogHelper.showLoginDialog(this@RoomActivity, this@RoomActivity, isLand)
                } else {
                    showGiftListDialog()
                }
            }

            override fun followOrUnfollow() {
                operSubscribe()
            }

            // Returns to portrait first when in landscape, then opens the device picker.
            override fun tvScreen() {
                if (ScreenUtils.isLandscape()) {
                    toPortrait()
                }
                showTvScreen()
            }

            override fun tvScreenChangeDevice() {
                showTvScreen()
            }

            override fun tvScreenChangeRate() {
                mTvScreenRateSelectBottomDialog.show()
            }

            // Resumes local playback, hides the cast overlay and stops the DLNA session.
            override fun tvScreenExit() {
                playerview.startPlay()
                playerview.hideTvScreenLayout()
                DlnaTvUtil.getInstance().onStop()
            }

            override fun lockScreen() {
            }

            override fun unlockScreen() {
            }
        })

        // Hands the hot-live adapter to the player's off-work view.
        playerview.setOffWorkRecommendAdapter(mHotLiveAdapter)
        // Each danmaku handler returns true and does nothing else.
        playerview.setOnDanmuClickListener(object : OnDanmakuClickListener {
            override fun onDanmakuClick(danmakus: IDanmakus): Boolean {
                return true
            }

            override fun onDanmakuLongClick(danmakus: IDanmakus): Boolean {
                return true
            }

            override fun onViewClick(view: IDanmakuView): Boolean {
                return true
            }
        })
        // Shows the count passed by the launcher, or 0 if absent, until room info supplies its
        // own.
        playerview.setViewNum(intent.getLongExtra("viewNum", 0L).toString())
    }

    /**
     * 显示礼物信息
     */
    private var mCountDownTime = COUNT_DOWN_TIME
    /**
     * Starts at construction with no delay and ticks every second on its own thread. It is
     * declared after mCountDownTime so that value is set before the first tick. At 0 it hides the
     * banner on the UI thread and resets to six, so even with no gifts it cycles every six
     * seconds.
     */
    private var mGiftEffectTimer = timer(initialDelay = 0, period = 1000, action = {
        synchronized(this@RoomActivity) {
            mCountDownTime--
            if (mCountDownTime == 0) {
                ThreadUtils.runOnUIThread {
                    if (layout_gift != null && layout_gift.visibility == View.VISIBLE) {
                        layout_gift.visibility = View.GONE
                    }
                }
                mCountDownTime = COUNT_DOWN_TIME
            }
        }
    })

    /**
     * Requires a login and room info. Reads the current follow state from AttentionManager and
     * sends the opposite: 2 to unfollow a followed anchor, 1 to follow. operSubscribeSuccess
     * handles the reply.
     */
    private fun operSubscribe() {
        if (AccountManager.hasLoginAccount()) {
            mRoomInfo?.let { roomBean ->
                AttentionManager.isAttention(mRoomNum) {
                    if (it) {
                        //取关
                        mPresenterImpl.operSubscribe(roomBean.anchor!!.uid, 2)
                    } else {
                        //关注
                        mPresenterImpl.operSubscribe(roomBean.anchor!!.uid, 1)
                    }
                }
            }
        } else {
            FYDialogHelper.showLoginDialog(this, this, isLand)
        }
    }

    /**
     * 切换 高清
     */
    private fun _changeToRateHigh() {
        // Acts only when hd is 1. It restarts the player on hdM3u8, updates the label and stores
        // hd = 2, so later checks and the back result use the HD URL. Any other hd value leaves
        // the stream unchanged.
        mRoomInfo?.let { roomBean ->
            roomBean.stream?.let {
                if (roomBean.hd == 1) {
                    playerview.stopPlay()
                    playerview.startPlay(it.hdM3u8, roomBean.title)
                    playerview.changeRateText(Rate.High)
                    roomBean.hd = 2
                }
            }
        }
    }

    /**
     * 切换 标清
     */
    private fun _changeToRateLow() {
        // Mirror of the HD switch: it acts only when hd is 2, switching to the standard m3u8 URL
        // and storing hd = 1.
        mRoomInfo?.let { roomBean ->
            roomBean.stream?.let {
                if (roomBean.hd == 2) {
                    playerview.stopPlay()
                    playerview.startPlay(it.m3u8, roomBean.title)
                    playerview.changeRateText(Rate.Low)
                    roomBean.hd = 1
                }
            }
        }
    }

    /**
     * 竖屏、小窗
     */
    private fun _changeToPortrait() {
        // Same layout as the landscape branch of onBackPressed, without its rotate call.
        ScreenUtils.setNonFullScreen(this)
        ScreenUtils.setPortrait(this)
        playerview.setLayoutParams(RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(210f)))
    }

    /**
     * 全屏、横屏
     */
    private fun _changeToLandscape() {
        // Sizes the player to the screen dimensions read right after landscape and full screen are
        // requested.
        ScreenUtils.setLandscape(this)
        ScreenUtils.setFullScreen(this)
        playerview.setLayoutParams(RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
    }

    /**
     * 展开 礼物弹窗
     */
    private fun showGiftListDialog() {
        // The dialog is built once and kept; later calls dismiss and reshow it, refreshing the
        // score and the gift list each time.
        mGiftListDialog?.dismiss()
        if (mGiftListDialog == null) {
            mGiftListDialog = BottomSheetDialog(this, R.style.BottomSheetDialogStyle)
            mGiftListDialog?.let { giftListDialog ->
                giftListDialog.setCancelable(true)
                var contentView = View.inflate(this, R.layout.layout_room_gift_land, null)
                giftListDialog.setContentView(contentView)

                //设置折叠状态的高度
                BottomSheetBehavior.from(contentView.parent as View).peekHeight = ConvertUtils.dp2px(180F)

                //设置积分
                giftListDialog.findViewById<TextView>(R.id.tv_integral)?.text = accountInfo.getScore().toString()
                // The font is loaded from assets only when the dialog is built, which happens
                // once.
                giftListDialog.findViewById<TextView>(R.id.tv_integral)?.typeface = Typeface.createFromAsset(assets, "fonts/DIN_Alternate_Bold.ttf")

                //设置赠送礼物
                giftListDialog.findViewById<TextView>(R.id.tv_gift_send)?.setOnClickListener {
                    // Sending is blocked when the score is 0. Each selected gift is sent to the
                    // anchor with count 1, its price is subtracted from the local score and its
                    // selection is cleared; sentGiftSuccess later stores the server's score.
                    // Example: a score of 100 with a 30-price gift selected becomes 70 locally.
                    if (accountInfo.getScore() != 0) {
                        mGiftList.forEach {
                            if (it.isSelect) {
                                mRoomInfo?.let { room ->
                                    room.anchor?.let { anchorInfo ->
                                        mPresenterImpl.sentGift(anchorInfo.uid, it.giftId, 1, mRoomNum)
                                    }
                                }
                                accountInfo.putScore(accountInfo.getScore() - it.price)
                                it.isSelect = false
                            }
                        }
                        giftListDialog.dismiss()
                    } else {
                        ExtendClass.toast(this, getString(R.string.coin_too_low))
                    }
                }

                //设置礼物列表
                giftListDialog.findViewById<AppRecyclerView>(R.id.recyclerview_gift)?.let { recyclerView ->
                    recyclerView.initSingleTypeRecycleView(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false), mGiftAdapter, false)
                    // Tapping a gift toggles it and clears all others, so at most one gift is
                    // selected through the list. The send button's style follows the tapped item's
                    // new state, and every row is redrawn.
                    mGiftAdapter.setOnItemClickListener { adapter, _, position ->
                        mGiftAdapter.data.forEachIndexed { index, giftBean ->
                            if (index == position) {
                                giftBean.isSelect = !giftBean.isSelect
                                val tvGiftSend = giftListDialog.findViewById<TextView>(R.id.tv_gift_send)
                                tvGiftSend?.run {
                                    if (giftBean.isSelect) {
                                        setBackgroundResource(R.drawable.shape_rectangle_corners_ffc71c_30)
                                        setTextColor(resources.getColor(R.color.black))
                                    } else {
                                        setBackgroundResource(R.drawable.shape_rectangle_corners_f4f4f4_30)
                                        setTextColor(resources.getColor(R.color.ff8f8f8f))
                                    }
                                }
                            } else {
                                giftBean.isSelect = false
                            }
                            mGiftAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
        //每次打开时刷新积分
        mGiftListDialog?.findViewById<TextView>(R.id.tv_integral)?.text = accountInfo.getScore().toString()
        mGiftListDialog?.show()
        mGiftListDialog?.window?.setGravity(Gravity.BOTTOM)
        // Reloads the adapter from mGiftList each time the dialog opens.
        mGiftAdapter.setNewData(mGiftList)
    }

    /**
     * 为弹窗添加可用设备列表
     */
    fun addTvScreenDeviceList(deviceList: List<DeviceDisplay>) {
        //弹窗可能尚未创建，这里要判空
        val devicesList = mDlnaDialog?.findViewById<LinearLayout>(R.id.devices_list)
        // With no dialog yet, devicesList is null and every view change below is skipped;
        // showTvScreen calls this again once the dialog exists.
        devicesList?.removeAllViews()
        if (deviceList.isEmpty()) {
            val textView = TextView(this)
            textView.text = "未发现可用设备，请重试"
            devicesList?.addView(textView)
        } else {
            // Each row shows an icon and the device name, and both the row and its label carry the
            // same listener.
            deviceList.forEach { deviceDisplay ->
                //定义监听事件
                val listener = View.OnClickListener {
                    // Sends the player's current stream URL to the device and records it for later
                    // rate changes. Local playback is then stopped and the cast overlay shows the
                    // device name.
                    DlnaTvUtil.getInstance().onDeviceChoose(deviceDisplay, playerview.getStreamingUrl())
                    deviceDisplay.isSelect = true
                    mChosenDevice = deviceDisplay
                    mDlnaDialog?.dismiss()
                    playerview.stopPlay()
                    playerview.setTvScreenDeviceName(deviceDisplay.device.displayString)
                    playerview.showTvScreenLayout()
                }

                //添加到列表
                val textView = TextView(this)
                textView.text = deviceDisplay.device.displayString
                textView.setOnClickListener(listener)

                //列表添加图标
                val leftImage = ImageView(this)
                leftImage.setImageResource(R.mipmap.black_screen)
                leftImage.setPadding(8, 0, 8, 0)

                //设置水平布局
                val linearLayout = LinearLayout(this)
                linearLayout.orientation = LinearLayout.HORIZONTAL
                linearLayout.addView(leftImage)
                linearLayout.addView(textView)
                linearLayout.setOnClickListener(listener)

                devicesList?.addView(linearLayout)
            }
        }
    }

    /**
     * 投屏
     */
    private fun showTvScreen() {
        // The first call builds the dialog, loads a bundled HTML page into its WebView and shows
        // it; later calls only reshow it. The device list is filled afterwards, so the dialog's
        // views exist by then.
        if (mDlnaDialog != null) {
            mDlnaDialog?.show()
        } else {
            mDlnaDialog = BottomSheetDialog(this)
            mDlnaDialog?.let {
                it.setCancelable(true)

                val contentView = View.inflate(this, R.layout.dlna_layout, null)
                it.setContentView(contentView)

                val webView = it.findViewById<WebView>(R.id.web_view)
                webView?.loadUrl("file:///android_asset/html/index.html")

                it.show()
            }
        }
        addTvScreenDeviceList(listDevices)
    }

    /**
     * Lazy, so the sheet is built on the first rate change from the cast controls. Position 2 has
     * no branch and only dismisses the sheet.
     */
    private val mTvScreenRateSelectBottomDialog by lazy {
        QMUIBottomSheet.BottomListSheetBuilder(this)
                .addItem(getString(R.string.high_rate))
                .addItem(getString(R.string.normal_rate))
                .addItem(getString(R.string.cancel))
                .setOnSheetItemClickListener { dialog, _, position, _ ->
                    run {
                        when (position) {
                            0 -> { //当前：标清 ——> 切换：高清
                                // The stream URL is resent to the device last chosen in the
                                // device list.
                                _changeToRateHigh()
                                // A successful switch restarts local playback, so it is stopped
                                // again while casting; the player's streaming URL is then resent
                                // to mChosenDevice when one is set.
                                playerview.stopPlay()
                                mChosenDevice?.let { DlnaTvUtil.getInstance().onDeviceChoose(it, playerview.getStreamingUrl()) }
                            }
                            1 -> { //当前：高清 ——> 切换：标清
                                _changeToRateLow()
                                playerview.stopPlay()
                                mChosenDevice?.let { DlnaTvUtil.getInstance().onDeviceChoose(it, playerview.getStreamingUrl()) }
                            }
                        }
                        dialog.dismiss()
                    }
                }
                .build()
    }

    /**
     * Built during construction through ARouter. These same instances are the pager's first two
     * pages, so keyboard and follow calls reach the fragments on screen. They are declared last
     * but set before any lifecycle method runs.
     */
    private val chatFragment = ARouter.getInstance().build("/livestream/fragment/chat").navigation() as ChatFragment
    private val anchorFragment = ARouter.getInstance().build("/livestream/fragment/anchor").navigation() as AnchorFragment
    private val mTabTitleList = ArrayList<String>()
    /**
     * Page order is chat, anchor, ranking, schedule, matching the titles added in initViewPager.
     */
    private val mFragmentList = arrayListOf<BaseFragment>(chatFragment,
            anchorFragment,
            ARouter.getInstance().build("/livestream/fragment/ranking").navigation() as BaseFragment,
            ARouter.getInstance().build("/livestream/fragment/schedule").navigation() as BaseFragment)
}
