/*
 * Stand-in for the IM SDK's server, which can't be had: served by BackendServer on the same loopback
 * port. Its hosts: "slogin.gateway.example" (login, web-login code), "sbiz.gateway.example" (user, contacts,
 * OSS token and upload addresses), the bucket "eim-oss" on its own host name (OSS PutObject keeps the bytes
 * and serves them back under the path "eim-oss/"), and the socket "ssession.gateway.example". Bodies and frames are AES/ECB of the app secret. Its
 * accounts are the app users of BackendState: the openId is md5 of the uid and the token the one
 * user/initSdkUser gives. The socket relays private messages, receipts and recalls between the users logged
 * in to it, keeping pushes for a user who is offline until that user logs in.
 */
package stub.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Answers the IM client's HTTP calls and socket frames from in-memory maps that both paths share.
 * An HTTP body is a 4-byte length followed by the encrypted JSON. login/login checks that the
 * token equals md5 of "eim:" plus the uid and files a session id. Every other path must carry that
 * id in clientInfo (else code 100) and is dispatched through the calls table; a BackendError
 * becomes the code and msg of an answer that still goes out with HTTP 200. On the socket a client
 * must first send type 1000 with that session id, which binds the channel to the uid and flushes
 * that user's pending pushes; until then, frames other than 1000 and 1001 get code 100. Messages
 * (1002) pass only between friends, whom an accepted updateContactApply or befriend creates.
 */
class ImServer(private val state: BackendState, private val baseUrl: () -> String, private val appSecret: String = APP_SECRET) {

    companion object {
        /** The app secret App.kt sets for the SDK. */
        const val APP_SECRET = "YOUR_EIM_SECRET_"
        val HOSTS = setOf("slogin.gateway.example", "sbiz.gateway.example", "eim-oss")
        const val SOCKET_HOST = "ssession.gateway.example"
        /** The bucket's own host name (the OSS SDK sends a bucket on a numeric address a Host header it has no value for). */
        const val OSS_HOST = "oss.eim.example"
    }

    private class Apply(val from: Long, val to: Long, val msg: String, val addType: Int, var status: Int = 1, var time: Long = System.currentTimeMillis())

    private val sessions = ConcurrentHashMap<String, Long>()
    private val privacy = ConcurrentHashMap<Long, Int>()
    private val friends = ConcurrentHashMap<Long, MutableSet<Long>>()
    private val remarks = ConcurrentHashMap<Pair<Long, Long>, String>()
    private val disturb = ConcurrentHashMap<Pair<Long, Long>, Boolean>()
    private val applies = CopyOnWriteArrayList<Apply>()
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val online = ConcurrentHashMap<Long, Channel>()
    private val pending = ConcurrentHashMap<Long, MutableList<Pair<Int, JsonObject>>>()
    // Message ids stay unique across restarts of the stand-in, as a server's are.
    private val msgIds = AtomicLong(System.currentTimeMillis())

    /** Makes two users friends, as an accepted request does. */
    fun befriend(a: Long, b: Long) {
        friends.getOrPut(a) { ConcurrentHashMap.newKeySet() }.add(b)
        friends.getOrPut(b) { ConcurrentHashMap.newKeySet() }.add(a)
    }

    /** Drops a user's socket, as a lost connection does. */
    fun dropSocket(uid: Long) {
        online.remove(uid)?.close()
    }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(appSecret.toByteArray(), "AES")) }

    private fun isFriend(a: Long, b: Long) = friends[a]?.contains(b) == true

    private fun openId(uid: Long) = BackendState.md5(uid.toString())

    private fun userInfo(uid: Long) = JsonObject().apply {
        val user = state.users[uid] ?: throw BackendError(404, "no such user")
        addProperty("uid", uid)
        addProperty("openId", openId(uid))
        addProperty("nickName", user.nickName)
        addProperty("icon", user.icon)
        addProperty("gender", user.gender)
        addProperty("signature", "")
        addProperty("privacy", privacy[uid] ?: 0)
    }

    private fun contact(me: Long, uid: Long) = JsonObject().apply {
        addProperty("remarkName", remarks[me to uid] ?: "")
        addProperty("letter", state.users[uid]?.nickName?.take(1)?.uppercase() ?: "#")
        addProperty("isOnline", if (online.containsKey(uid)) 1 else 0)
        addProperty("lastOnlineTime", System.currentTimeMillis())
        addProperty("isShowOnline", 1)
        addProperty("isDisturb", if (disturb[me to uid] == true) 1 else 0)
        addProperty("isFriend", if (isFriend(me, uid)) 1 else 0)
        add("userInfo", userInfo(uid))
    }

    private fun list(key: String, items: List<JsonObject>) = JsonObject().apply { add(key, JsonArray().also { a -> items.forEach(a::add) }) }

    private fun applyJson(apply: Apply, other: Long) = JsonObject().apply {
        addProperty("msg", apply.msg); addProperty("addType", apply.addType); addProperty("modifyTime", apply.time)
        addProperty("status", apply.status); addProperty("expire", 0); add("userInfo", userInfo(other))
    }

    private class Call(val param: JsonObject, val uid: Long) {
        fun long(key: String) = param[key]?.asLong ?: 0L
        fun str(key: String) = param[key]?.asString ?: ""
    }

    private val calls: Map<String, (Call) -> JsonElement?> = mapOf(
        "user/getInfo" to { c -> userInfo(c.uid).apply { addProperty("identify", c.uid.toString()) } },
        "user/updateInfo" to { c -> c.param["privacy"]?.let { privacy[c.uid] = it.asInt }; null },
        "user/authLoginWeb" to { c -> JsonObject().apply { addProperty("authCode", (100000 + (c.uid * 7919 + System.nanoTime()) % 900000).toString()) } },
        "contact/contactList" to { c ->
            val size = c.long("pageSize").toInt()
            list("contactList", friends[c.uid].orEmpty().sorted().drop((c.long("pageNum").toInt() - 1) * size).take(size).map { contact(c.uid, it) })
        },
        "contact/findContact" to { c ->
            val key = c.str("keyword")
            list("contactList", state.users.values.filter { it.uid != c.uid && (it.nickName.contains(key) || it.phone == key || it.uid.toString() == key) }
                .map { contact(c.uid, it.uid) })
        },
        "contact/contactDetail" to { c ->
            val target = if (c.param.has("openId")) state.users.keys.firstOrNull { openId(it) == c.str("openId") } else c.long("targetUid")
            contact(c.uid, target ?: throw BackendError(404, "no such user"))
        },
        "contact/contactRelation" to { c ->
            val target = c.long("targetUid")
            if (c.param["op"]?.asInt == 1 && !isFriend(c.uid, target)) {
                applies.add(Apply(c.uid, target, c.str("msg"), c.param["addType"]?.asInt ?: 1))
                push(target, 2004, JsonObject().apply { addProperty("friendReqNum", applies.count { it.to == target && it.status == 1 }) })
            } else if (c.param["op"]?.asInt == 2) {
                friends[c.uid]?.remove(target); friends[target]?.remove(c.uid)
            }
            null
        },
        "contact/updateContactApply" to { c ->
            val target = c.long("targetUid")
            applies.filter { it.from == target && it.to == c.uid && it.status == 1 }.forEach { it.status = 2; it.time = System.currentTimeMillis() }
            if (c.param["op"]?.asInt == 1) {
                befriend(c.uid, target)
                val record = JsonObject().apply { addProperty("doType", 1); addProperty("receiveUid", c.uid) }
                push(target, 2005, JsonObject().apply { add("friendRecordMsgDtos", JsonArray().apply { add(record) }) })
            }
            null
        },
        "contact/contactApplyList" to { c ->
            val mine = applies.filter { it.to == c.uid }
            JsonObject().apply {
                add("unRecordList", list("l", mine.filter { it.status == 1 }.map { applyJson(it, it.from) })["l"])
                add("recordList", list("l", mine.filter { it.status != 1 }.map { applyJson(it, it.from) })["l"])
            }
        },
        "contact/updateContact" to { c ->
            val key = c.uid to c.long("targetUid")
            if (c.param["op"]?.asInt == 1) remarks[key] = c.str("remarkName") else disturb[key] = c.param["bfDisturb"]?.asInt == 1
            null
        },
        "sys/getOSSToken" to { _ ->
            JsonObject().apply {
                addProperty("ossBucket", "eim-oss"); addProperty("ossEndpoint", baseUrl().replace("127.0.0.1", OSS_HOST))
                addProperty("accessKeyId", "stand-in"); addProperty("accessKeySecret", "stand-in"); addProperty("securityToken", "stand-in")
            }
        },
        "sys/getUploadUrl" to { c ->
            val key = "chat/" + UUID.randomUUID() + "." + when (c.param["attachType"]?.asInt) { 2 -> "m4a"; 3 -> "mp4"; 4 -> "bin"; else -> "jpg" }
            JsonObject().apply { addProperty("fileId", key); addProperty("url", baseUrl() + "/eim-oss/" + key) }
        },
    )

    private fun login(param: JsonObject): JsonObject {
        val uid = state.users.keys.firstOrNull { openId(it) == param["openId"]?.asString }
        if (uid == null || param["token"]?.asString != BackendState.md5("eim:$uid")) throw BackendError(10001, "token invalid")
        val session = UUID.randomUUID().toString()
        sessions[session] = uid
        return JsonObject().apply {
            add("userInfo", userInfo(uid))
            add("urlInfo", JsonObject().apply {
                addProperty("bizUrl", baseUrl() + "/sbiz.gateway.example")
                addProperty("sessionUrl", baseUrl().replaceFirst("http", "ws") + "/" + SOCKET_HOST)
            })
            addProperty("sessionId", session)
            addProperty("systemTime", System.currentTimeMillis())
        }
    }

    /** One HTTP request to an IM host: the status, content type and body. */
    fun http(host: String, path: String, method: String, body: ByteArray): Triple<Int, String, ByteArray> {
        if (host == "eim-oss") {
            // Any method other than PUT reads the object, so a DELETE or HEAD here returns the
            // stored bytes, whereas OSS deletes the object on DELETE and sends only headers on
            // HEAD. A PUT is stored without any signature check and answered with no ETag header,
            // where OSS verifies the signature and returns an ETag. A missing key gives an empty
            // 404, where OSS sends an XML NoSuchKey error.
            return when (method) {
                "PUT" -> { objects[path] = body; Triple(200, "text/plain", ByteArray(0)) }
                else -> objects[path]?.let { Triple(200, "application/octet-stream", it) } ?: Triple(404, "text/plain", ByteArray(0))
            }
        }
        val request = JsonParser.parseString(String(cipher(Cipher.DECRYPT_MODE).doFinal(body, 4, ByteBuffer.wrap(body).int))).asJsonObject
        val param = request["param"]?.asJsonObject ?: JsonObject()
        val answer = JsonObject()
        try {
            val result = if (path == "login/login") login(param) else {
                val uid = sessions[request["clientInfo"]?.asJsonObject?.get("sessionId")?.asString ?: ""] ?: throw BackendError(100, "session expired")
                (calls[path] ?: throw BackendError(404, "unknown call $path"))(Call(param, uid))
            }
            answer.addProperty("code", 200)
            answer.addProperty("msg", "")
            result?.let { answer.add("result", it) }
        } catch (e: BackendError) {
            answer.addProperty("code", e.code)
            answer.addProperty("msg", e.message)
        }
        val bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(answer.toString().toByteArray())
        return Triple(200, "application/octet-stream", ByteBuffer.allocate(4 + bytes.size).putInt(bytes.size).put(bytes).array())
    }

    private fun send(channel: Channel, type: Int, code: Int, seq: Long, body: JsonObject?) {
        val json = JsonObject().apply { addProperty("seq", seq); addProperty("code", code); addProperty("msg", ""); body?.let { add("body", it) } }
        // The friend pushes carry their fields at the top level, where the client reads them.
        if (type == 2004 || type == 2005) body?.entrySet()?.forEach { json.add(it.key, it.value) }
        val bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(json.toString().toByteArray())
        val buf = Unpooled.buffer(8 + bytes.size)
        buf.writeByte(0xC1).writeByte(0x80).writeShort(type).writeInt(bytes.size).writeBytes(bytes)
        channel.writeAndFlush(BinaryWebSocketFrame(buf))
    }

    /** A push to a user, kept until the user logs in when offline. */
    private fun push(uid: Long, type: Int, body: JsonObject) {
        val channel = online[uid]
        if (channel != null && channel.isActive) send(channel, type, 200, 0, body)
        else pending.getOrPut(uid) { CopyOnWriteArrayList() }.add(type to body)
    }

    fun socketClosed(channel: Channel) {
        online.entries.removeIf { it.value == channel }
    }

    /** One frame from a client: 2 flag bytes, a 2-byte type, a 4-byte length and the encrypted request. */
    fun socketFrame(channel: Channel, buf: ByteBuf) {
        buf.skipBytes(2)
        val type = buf.readUnsignedShort()
        val data = ByteArray(buf.readInt()).also { buf.readBytes(it) }
        val request = if (data.isEmpty()) JsonObject() else JsonParser.parseString(String(cipher(Cipher.DECRYPT_MODE).doFinal(data))).asJsonObject
        val seq = request["seq"]?.asLong ?: 0L
        val body = request["body"]?.asJsonObject ?: JsonObject()
        val me = online.entries.firstOrNull { it.value == channel }?.key
        if (type != 1000 && type != 1001 && me == null) return send(channel, type, 100, seq, null)
        when (type) {
            1000 -> {
                val uid = sessions[body["sessionId"]?.asString ?: ""] ?: return send(channel, 1000, 100, seq, null)
                online.put(uid, channel)?.takeIf { it != channel }?.close()
                send(channel, 1000, 200, seq, null)
                pending.remove(uid)?.forEach { (t, b) -> send(channel, t, 200, 0, b) }
            }
            1001 -> send(channel, 1001, 200, seq, null)
            1002 -> {
                val to = body["toUid"].asLong
                val answer = JsonObject().apply { add("flag", body["flag"]); addProperty("toUid", to) }
                if (!isFriend(me!!, to)) return send(channel, 1002, 1001, seq, answer)
                val msgId = msgIds.getAndIncrement()
                answer.addProperty("msgId", msgId)
                send(channel, 1002, 200, seq, answer)
                push(to, 2000, JsonObject().apply {
                    addProperty("fromUid", me); addProperty("toUid", to); addProperty("msgId", msgId)
                    add("msgType", body["msgType"]); add("content", body["content"]); addProperty("sendTime", System.currentTimeMillis())
                })
            }
            1003 -> {
                send(channel, 1003, 200, seq, null)
                push(body["targetUid"].asLong, 2002, JsonObject().apply { addProperty("toUid", me); add("msgId", body["msgId"]); add("msgStatus", body["msgStatus"]) })
            }
            1004 -> {
                send(channel, 1004, 200, seq, null)
                push(body["targetUid"].asLong, 2003, JsonObject().apply { addProperty("targetUid", me); add("msgId", body["msgId"]) })
            }
            1005 -> {
                online.remove(me)
                channel.close()
            }
        }
    }
}
