/*
 * Exception type for SDK API errors, built only from a message string.
 */
package eim.tech.social.sdk.biz.api

class EIMException : Exception {

    constructor(msg: String) : super(msg)

}
