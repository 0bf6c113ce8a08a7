/*
 * Error step that ignores the Throwable and runs the optional callback.
 */
package eim.tech.social.sdk.biz.ui.message.manager

internal class SendFailErrorHandler(private val error: (() -> Unit)?) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        error?.invoke()
    }
}
