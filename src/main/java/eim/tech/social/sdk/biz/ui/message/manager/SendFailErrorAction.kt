/*
 * Success step that just runs the optional error callback, if any.
 */
package eim.tech.social.sdk.biz.ui.message.manager

internal class SendFailErrorAction(private val error: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        error?.invoke()
    }
}
