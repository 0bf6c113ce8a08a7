package eim.tech.social.sdk.lib.network

/** A failed SDK request: the server's or the HTTP code, and its message. */
class HttpException(val code: Int, message: String?) : Exception(message)
