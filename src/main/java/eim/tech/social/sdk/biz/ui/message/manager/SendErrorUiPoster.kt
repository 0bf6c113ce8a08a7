/*
 * Ignores the Throwable and runs the optional error callback on the UI thread through
 * SendErrorCallback.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import com.tools.tools.ThreadUtils

class SendErrorUiPoster(
    private val error: (() -> Unit)?
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        ThreadUtils.runOnUIThread(SendErrorCallback(error))
    }
}
