/*
 * Creates a new timestamped JPEG file URI for the camera and stores it on the activity. It then
 * posts LaunchCameraAction, which starts the intent with that URI.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import android.content.Intent
import eim.tech.social.sdk.lib.base.power.Power
import com.tools.tools.ThreadUtils

internal class PrepareCameraUriAction(
    private val activity: PrivateChatActivity,
    private val intent: Intent
) : () -> Unit {

    override fun invoke() {

        activity.mCameraCacheFileUri =
            Power.storage().newPhoneFileUri(
                activity, System.currentTimeMillis().toString() + ".jpg", "image/jpeg"
            )

        ThreadUtils.runOnUIThread(LaunchCameraAction(intent, activity))
    }

}
