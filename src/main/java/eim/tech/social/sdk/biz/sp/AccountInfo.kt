/*
 * Typed getters and setters for one account over ISpInfo's prefixed key-value store. The account
 * is keyed by the uuid passed in. Each pair shares a string key and a fixed default: empty string,
 * 0, 0L or false. UserManager fills these fields after login or a profile fetch. The session
 * fields choose between a websocket address and a plain socket host and port.
 */
package eim.tech.social.sdk.biz.sp

class AccountInfo(private val uuid: String) : ISpInfo() {

    override fun setFilePath(): String {
        // Becomes part of every key prefix, so accounts with different uuids never share stored
        // values.
        return "eimSdk_" + uuid
    }


    fun putUserId(value: Long) {
        putValue("userId", value)
    }

    fun getUserId(): Long {
        // The default is 0L rather than 0 so that its type matches the Long cast.
        return getValue("userId", 0L) as Long
    }

    /** The user id and privacy bits as properties, as the app's chat screens read them. */
    @get:JvmName("userIdProperty")
    val userId: Long get() = getUserId()

    /**
     * The getter is renamed because its default JVM name would clash with the explicit
     * getPrivacy() function; userId is renamed for the same reason.
     */
    @get:JvmName("privacyProperty")
    val privacy: Int get() = getPrivacy()

    fun putOpenId(value: String) {
        putValue("openId", value)
    }

    fun getOpenId(): String {
        return getValue("openId", "") as String
    }

    fun putToken(value: String) {
        putValue("token", value)
    }

    fun getToken(): String {
        return getValue("token", "") as String
    }

    fun putIdentify(value: String) {
        putValue("identify", value)
    }

    fun getIdentify(): String {
        return getValue("identify", "") as String
    }

    fun putNickName(value: String) {
        putValue("nickName", value)
    }

    fun getNickName(): String {
        return getValue("nickName", "") as String
    }

    fun putAvatar(value: String) {
        putValue("avatar", value)
    }

    fun getAvatar(): String {
        return getValue("avatar", "") as String
    }

    fun putSessionId(value: String) {
        putValue("sessionId", value)
    }

    fun getSessionId(): String {
        return getValue("sessionId", "") as String
    }

    fun putPrivacy(value: Int) {
        putValue("privacy", value)
    }

    fun getPrivacy(): Int {
        return getValue("privacy", 0) as Int
    }

    /**
     * UserManager sets this to true for a session URL that starts with ws. In that case only the
     * websocket address is rewritten, and the socket host and port keep their earlier values.
     */
    fun putIsWebSocket(value: Boolean) {
        putValue("is_websocket", value)
    }

    fun getIsWebSocket(): Boolean {
        return getValue("is_websocket", false) as Boolean
    }

    fun putWebSocketAddress(value: String) {
        putValue("websocket_address", value)
    }

    fun getWebSocketAddress(): String {
        return getValue("websocket_address", "") as String
    }

    fun putSocketAddress(value: String) {
        putValue("socket_address", value)
    }

    fun getSocketAddress(): String {
        return getValue("socket_address", "") as String
    }

    fun putSocketPort(value: Int) {
        putValue("socket_port", value)
    }

    fun getSocketPort(): Int {
        return getValue("socket_port", 0) as Int
    }


    fun putBizHost(value: String) {
        putValue("biz_host", value);
    }

    fun getBizHost(): String {
        return getValue("biz_host", "") as String
    }

}
