/*
 * Runs the optional completion callback on the UI thread through SendSuccessCallback.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import com.tools.tools.ThreadUtils

class SendSuccessUiPoster(
    private val complete: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        ThreadUtils.runOnUIThread(SendSuccessCallback(complete))
    }
}
