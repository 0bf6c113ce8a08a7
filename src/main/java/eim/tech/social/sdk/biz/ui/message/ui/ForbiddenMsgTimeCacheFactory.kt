/*
 * Creates a new, empty map from String to String on each call.
 */
package eim.tech.social.sdk.biz.ui.message.ui

internal object ForbiddenMsgTimeCacheFactory : Function0<HashMap<String, String>> {
    override fun invoke(): HashMap<String, String> = hashMapOf()
}
