/*
 * Creates a new, empty map from String to Long on each call.
 */
package eim.tech.social.sdk.biz.ui.message.ui

internal object ForbiddenMaxTimeCacheFactory : Function0<HashMap<String, Long>> {
    override fun invoke(): HashMap<String, Long> = hashMapOf()
}
