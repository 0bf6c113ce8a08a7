/*
 * Shows the anchor and room details of the hosting RoomActivity's mRoomInfo and drives its follow
 * button. A click by a logged-in user asks AttentionManager whether the room is followed and sends
 * operSubscribe with code 1 or 2, while a logged-out user gets the login dialog. When the contract
 * reports success through operSubscribeSuccess, the button is repainted here and in RoomActivity.
 * Login and logout events rerun initData, which also repaints the follow state. The fragment must
 * be hosted by RoomActivity, since several methods cast activity to it.
 */
package com.bridalio.ui.room

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import com.common.ExtendClass
import com.common.account.AccountManager
import com.common.arouter.FYDialogHelper
import com.common.event.LoginSuccessEvent
import com.common.event.LogoutEvent
import com.facebook.drawee.view.SimpleDraweeView
import com.bridalio.R
import com.bridalio.ui.room.presenter.AnchorContract
import com.bridalio.ui.room.presenter.AnchorPresenterImpl
import com.tools.BaseFragment
import com.tools.event.EventBus
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.emoji.EmojiTextView
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/livestream/fragment/anchor")
class AnchorFragment(override var mLayoutId: Int = R.layout.ls_fragment_anchor, override val fragmentName: String = "liveStream - AnchorFragment") :
    BaseFragment(), AnchorContract.View {


    /**
     * Created on first use, which in this class is the first follow click, and bound to this view,
     * the context and the fragment lifecycle.
     */
    private val mPresenterImpl: AnchorPresenterImpl by lazy { AnchorPresenterImpl(this, context, lifecycle()) }

    override fun initData() {
        // The cast throws if the fragment is attached to anything but RoomActivity; a null
        // mRoomInfo leaves every view unchanged.
        val mRoomInfo = (activity as RoomActivity).mRoomInfo
        mRoomInfo?.anchor?.apply {
            requireView().findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(mRoomInfo.anchor!!.icon)
            requireView().findViewById<TextView>(R.id.tv_name).text = mRoomInfo.anchor!!.nickName
            requireView().findViewById<TextView>(R.id.tv_notice).text = mRoomInfo.anchor!!.detail
        }
        mRoomInfo?.apply {
            requireView().findViewById<TextView>(R.id.tv_room_name).text = mRoomInfo.title
            // URL detection is switched on before the notice text is assigned.
            requireView().findViewById<EmojiTextView>(R.id.tv_anchor_notice).setFindUrl(true)
            requireView().findViewById<EmojiTextView>(R.id.tv_anchor_notice).text = mRoomInfo.notice
            requireView().findViewById<TextView>(R.id.tv_room_num).text = "房间号:" + mRoomInfo.roomNum
            // The follow button is repainted only when room info exists, so the login and logout
            // handlers below have no visible effect without it.
            initSubscribeStatus()
        }
    }

    /**
     * The Disposables returned by subscribe are dropped, and bindToLifecycle ends both
     * subscriptions with the fragment lifecycle.
     */
    @SuppressLint("CheckResult")
    override fun initView() {

        requireView().findViewById<TextView>(R.id.tv_follow).setOnClickListener {
            if (AccountManager.hasLoginAccount()) {
                val mRoomInfo = (activity as RoomActivity).mRoomInfo
                mRoomInfo?.let {
                    // Toggles the follow state: operation 2 if the room is already followed, 1 if
                    // not. These codes must match operSubscribeSuccess. A room without an anchor
                    // does nothing.
                    AttentionManager.isAttention(it.roomNum) { attention ->
                        if (attention) {
                            //取消关注
                            it.anchor?.let { anchor -> mPresenterImpl.operSubscribe(anchor.uid, 2) }
                        } else {
                            //关注
                            it.anchor?.let { anchor -> mPresenterImpl.operSubscribe(anchor.uid, 1) }
                        }
                    }
                }
            } else {
                // No toggle is attempted without an account; the dialog is shown instead.
                FYDialogHelper.showLoginDialog(activity, this)
            }
        }

        // After login the button must reflect the new account's follow list, so the whole view is
        // refilled.
        EventBus.getFlowable(LoginSuccessEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            initData()
        }

        // After logout AttentionManager answers false for every room, so refilling shows the
        // unfollowed style.
        EventBus.getFlowable(LogoutEvent::class.java).bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            initData()
        }

    }


    /**
     * Codes 1 and 2 match the click handler; any other code shows no toast but still refreshes
     * both buttons.
     */
    override fun operSubscribeSuccess(operation: Int) {
        when (operation) {
            1 -> ExtendClass.toast(context!!, "关注成功")
            2 -> ExtendClass.toast(context!!, "取关成功")
        }
        initSubscribeStatus()
        activity?.apply {
            (activity as RoomActivity).initSubscribeStatus()
        }

    }

    /**
     * The room is looked up by RoomActivity's mRoomNum, not by mRoomInfo.roomNum, and nothing
     * happens while the fragment has no activity.
     */
    fun initSubscribeStatus() {
        activity?.let {
            val mRoomNum = (activity as RoomActivity).mRoomNum
            AttentionManager.isAttention(mRoomNum) { attention ->
                activity?.let {
                    // Followed rooms get grey text, a light grey background and had_subscribe;
                    // others get white text, a yellow background and subscribe.
                    if (attention) {
                        requireView().findViewById<TextView>(R.id.tv_follow).setTextColor(Color.parseColor("#8F8F8F"))
                        requireView().findViewById<TextView>(R.id.tv_follow)
                            .setBackgroundResource(R.drawable.shape_rectangle_corners_e7e7e7_4)
                        requireView().findViewById<TextView>(R.id.tv_follow).setText(R.string.had_subscribe)
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_follow).setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<TextView>(R.id.tv_follow)
                            .setBackgroundResource(R.drawable.shape_rectangle_corners_ffc71c_4)
                        requireView().findViewById<TextView>(R.id.tv_follow).setText(R.string.subscribe)
                    }
                }
            }
        }
    }


    /**
     * Errors, empty states and generic data from the contract are ignored by this view.
     */
    override fun showErrMsg(errMsg: String?) {

    }

    override fun showEmpty() {

    }

    override fun showData(data: Any?, type: Int) {

    }

}
