package eim.tech.social.sdk.biz.ui.message.manager

import eim.tech.social.sdk.lib.tools.ThreadUtils

/**
 * Runs the completion callback on the UI thread, not the caller's thread.
 */
class SendSuccessUiPoster(
    private val complete: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        ThreadUtils.runOnUIThread(SendSuccessCallback(complete))
    }
}
