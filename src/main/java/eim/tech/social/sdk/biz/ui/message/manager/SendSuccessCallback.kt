/*
 * Runs the optional completion callback and does nothing when it is null.
 */
package eim.tech.social.sdk.biz.ui.message.manager

class SendSuccessCallback(
    private val complete: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        complete?.invoke()
    }
}
