/*
 * Builds a popup menu for one chat message, adding only the options that ChatUtils permits for
 * that model. It maps the chosen option back to actions on PrivateChatActivity. The listener
 * matches on each item's title text, so the labels added below and the when branches must remain
 * identical strings. A null item gives a null title and matches no branch, and every click returns
 * true.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import android.view.View

import eim.tech.social.sdk.biz.ui.message.ChatUtils
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power
import com.tools.http.Helper
import eim.tech.social.sdk.lib.ui.popupmenu.OptionMenu
import eim.tech.social.sdk.lib.ui.popupmenu.PopupMenuView

internal class MessageMenuAction(
    private val activity: PrivateChatActivity,
    private val model: MessageModel,
    private val anchor: View?
) : Function0<Unit> {

    override fun invoke() {
        val pop = PopupMenuView(activity)
        pop.onMenuClickListener = object : PopupMenuView.OnMenuClickListener {
            override fun onMenuClick(position: Int, menuItem: OptionMenu?): Boolean {
                when (menuItem?.getTitle()) {
                    "复制" -> Helper.setPrimaryClip(
                        BaseApplication.app,
                        model.textMessageContent
                    )

                    "听筒播放" -> {
                        activity.playVoiceAndChangeSetting(model)
                    }

                    "扬声器播放" -> {
                        activity.playVoiceAndChangeSetting(model)
                    }

                    "删除" -> {
                        // Deletion goes through a confirmation modal that asks whether to delete
                        // the conversation and clear the chat history. deleteMsg runs only from
                        // its confirm callback, with the single message wrapped in a list.
                        Power.ui().showModal(
                            activity,
                            "",
                            "删除该对话并清理聊天记录？",
                            {
                                activity.deleteMsg(
                                    activity.mMessageAdapter,
                                    arrayListOf(model),
                                    activity.mMineUid,
                                    activity.mTargetUid
                                )
                            }
                        )
                    }

                    "听筒播放" -> {
                        activity.playVoiceAndChangeSetting(model)
                    }

                    "撤回" -> {
                        // Recall hands the adapter, the message and both user ids to the activity.
                        activity.recallMsg(
                            activity.mMessageAdapter,
                            model,
                            activity.mMineUid,
                            1,
                            activity.mTargetUid
                        )
                    }

                    "多选" -> {
                        activity.setCheckableMessage(model)
                    }
                }
                return true
            }
        }
        // Tracks whether any option was added. With no permitted option, the popup is never shown.
        var showPop = false
        if (ChatUtils.isShowMsgCopy(model)) {
            pop.menuItems.add(OptionMenu("复制"))
            showPop = true
        }
        if (ChatUtils.isShowMsgSpeaker(model)) {
            // Only one playback option appears, the opposite of the current default. When the
            // speaker is the default, it offers earpiece playback; otherwise it offers speaker
            // playback. Both route to playVoiceAndChangeSetting.
            if (activity.mDefaultUseSpeaker) {
                pop.menuItems.add(OptionMenu("听筒播放"))
                showPop = true
            } else {
                pop.menuItems.add(OptionMenu("扬声器播放"))
                showPop = true
            }
        }
        if (ChatUtils.isShowMsgDelete(model)) {
            pop.menuItems.add(OptionMenu("删除"))
            showPop = true
        }
        if (ChatUtils.isShowMsgRecall(model)) {
            pop.menuItems.add(OptionMenu("撤回"))
            showPop = true
        }
        if (ChatUtils.isShowMsgSelect(model)) {
            pop.menuItems.add(OptionMenu("多选"))
            showPop = true
        }
        if (showPop) {
            pop.show(anchor)
        }
    }
}
