/*
 * Sends a socket package with retries and reports the outcome. There are up to six attempts, with
 * a ten-second sleep after each failure, and then sendSuccess or sendFail is called on
 * SendMessageManager.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import com.tools.tools.ThreadUtils

class SendMessagePackageTask(
    private val senderUid: Long,
    private val chatType: Int,
    private val targetId: Long,
    private val flag: String,
    private val complete: (() -> Unit)?,
    private val error: (() -> Unit)?,
    private val socketPackageBean: SocketPackageBean
) : () -> Unit {

    override fun invoke() {
        // Any exception thrown while sending or sleeping is reported the same way as running out
        // of retries.
        try {
            var count = 6
            var success = false
            // The post-decrement tests the old value, so counts 6 down to 1 get through: six
            // tries, and six failures sleep 60 seconds in all, including after the last try.
            while (count-- >= 1) {
                success = SendMessageManager.sendMessagePackageToSocket(socketPackageBean)
                if (!success) {
                    ThreadUtils.sleep(10000L)
                } else break
            }
            if (success) {
                // 提交成功
                SendMessageManager.sendSuccess(senderUid, chatType, targetId, flag, complete, error)
            } else {
                // 提交失败
                SendMessageManager.sendFail(senderUid, chatType, targetId, flag, error)
            }
        } catch (e: Exception) {
            // 提交失败
            SendMessageManager.sendFail(senderUid, chatType, targetId, flag, error)
        }
    }
}
