/*
 * Sets the activity's prepared camera cache URI as the capture output, then starts the intent for
 * a result with code 4101.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import android.content.Intent

internal class LaunchCameraAction(
    private val intent: Intent,
    private val activity: PrivateChatActivity
) : () -> Unit {

    override fun invoke() {

        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, activity.mCameraCacheFileUri)
        activity.startActivityForResult(intent, 4101)

    }

}
