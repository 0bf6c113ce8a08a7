/*
 * Decides chat-screen behaviour for a message: it plays throttled sound and vibration alerts, and
 * it reports which message actions (copy, speaker, delete, recall, select) apply. The action
 * checks use only the message's numeric type and its isSend flag. The alert checks combine
 * ActivitiesHelper state, MessagesManager.currentTime and the logged-in account's privacy
 * settings.
 */
package eim.tech.social.sdk.biz.ui.message

import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.biz.ui.message.manager.MessagesManager
import eim.tech.social.sdk.biz.ui.message.manager.SettingManager
import eim.tech.social.sdk.biz.ui.message.manager.SoundPoolManager
import eim.tech.social.sdk.lib.tools.ActivitiesHelper

object ChatUtils {
    /**
     * Holds the MessagesManager.currentTime of the last alert; starting at 0 lets the first alert
     * through.
     */
    var mLastSoundAndVibrationTime = 0L

    //声音和震动
    fun soundAndVibration() {
        // Alerts run only when ActivitiesHelper.getInstance().toBackgroud() returns false.
        if (!ActivitiesHelper.getInstance().toBackgroud()) {
            // Allows at most one alert per 5000 ms; e.g. last alert 10000, now 14000 gives 4000,
            // so it is skipped, while now 15000 fires and stores 15000.
            if (MessagesManager.currentTime - mLastSoundAndVibrationTime >= 5 * 1000) {
                mLastSoundAndVibrationTime = MessagesManager.currentTime
                val accountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
                // Vibrates only when the setting check on the account's privacy value returns
                // false; sound follows the same rule below.
                if (!SettingManager.getVibrationStatus(accountInfo.getPrivacy())) {
                    SoundPoolManager.vibrator()
                }

                if (!SettingManager.getVoiceStatus(accountInfo.getPrivacy())) {
                    SoundPoolManager.playMsgRecvForeground()
                }
            }
        }
    }

    fun isShowMsgCopy(msg: MessageModel): Boolean {
        return msg.type != null && msg.type == 1
    }

    fun isShowMsgSpeaker(msg: MessageModel): Boolean {
        return msg.type != null && msg.type == 3
    }

    fun isShowMsgDelete(msg: MessageModel): Boolean {
        // Delete is hidden for types 101, 102, 201 and 202, and also for any message where
        // isShowMsgRecall is true, so messages sent by the user never offer delete.
        return !(
            (msg.type != null && msg.type == 101)
                || (msg.type != null && msg.type == 102)
                || (msg.type != null && msg.type == 201)
                || (msg.type != null && msg.type == 202)
                || isShowMsgRecall(msg)
            )
    }

    fun isShowMsgRecall(msg: MessageModel): Boolean {
        return msg.isSend //根据是否自己发的
    }

    fun isShowMsgSelect(msg: MessageModel): Boolean {
        // Unlike the checks above, there is no null test here; a null type equals none of these
        // values, so such a message is selectable.
        return !(
            msg.type == -1
                || msg.type == 201
                || msg.type == 202
                || msg.type == 101
                || msg.type == 102
            )
    }
}
