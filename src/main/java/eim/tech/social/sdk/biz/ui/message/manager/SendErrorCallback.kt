/*
 * Runs the optional error callback and does nothing when it is null.
 */
package eim.tech.social.sdk.biz.ui.message.manager

class SendErrorCallback(
    private val error: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        error?.invoke()
    }
}
