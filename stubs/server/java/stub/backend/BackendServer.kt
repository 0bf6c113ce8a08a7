/*
 * Stand-in for the app's backend, which can't be had: one HTTP and websocket server on a loopback port,
 * started by the tests and the start command. start() sets the setting "backend.url" that
 * com.common.Constants reads, so every host of the app reaches this server with the host's name as the
 * first path segment. It answers the protobuf envelope (FY_CLIENT) of the login and biz hosts, the JSONP
 * lists of the json host, the image upload and its files, and the live-room websocket, from BackendState.
 */
package stub.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.ByteString
import com.obdavex.biz.pb.FYPB
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.group.DefaultChannelGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import io.netty.handler.codec.http.multipart.FileUpload
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory
import io.netty.util.AttributeKey
import io.netty.util.concurrent.GlobalEventExecutor
import yourpet.client.android.sign.NativeLibUtil
import java.io.Closeable
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class BackendServer(val state: BackendState = BackendState.seeded()) : Closeable {

    private val boss = NioEventLoopGroup(1)
    private val workers = NioEventLoopGroup(2)
    private lateinit var channel: Channel
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val sockets = DefaultChannelGroup(GlobalEventExecutor.INSTANCE)
    private val msgIds = AtomicLong(1)
    val im = ImServer(state, { url })

    val url: String get() = "http://127.0.0.1:" + (channel.localAddress() as InetSocketAddress).port

    fun start(): BackendServer {
        channel = ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(16 shl 20), HttpHandler())
                }
            }).bind("127.0.0.1", 0).sync().channel()
        System.setProperty("backend.url", url)
        // Each second, the users who reserved a match that has just started hear of it on the live-room socket.
        var checked = System.currentTimeMillis()
        workers.scheduleAtFixedRate({
            val now = System.currentTimeMillis()
            state.startedMatches(checked, now).forEach { (match, users) ->
                val push = JsonObject().apply {
                    addProperty("content", match["hostName"].asString + " vs " + match["guestName"].asString + " 开赛了")
                    addProperty("openType", 2)
                    addProperty("redirectUrl", "fishlive://page/ScheduleDetail?scheduleId=" + match["scheduleId"].asLong)
                    addProperty("matchTime", match["matchTime"].asLong)
                    addProperty("sendTime", now)
                }
                sockets.filter { it.attr(userKey).get() in users }.forEach { send(it, 3004, push) }
            }
            checked = now
        }, 1, 1, java.util.concurrent.TimeUnit.SECONDS)
        return this
    }

    override fun close() {
        System.clearProperty("backend.url")
        sockets.close().awaitUninterruptibly()
        channel.close().sync()
        boss.shutdownGracefully()
        workers.shutdownGracefully()
    }

    /** The URLs this server hands out in getUrls and in the login answer. */
    fun urls(): JsonObject = JsonObject().apply {
        addProperty("biz", "$url/biz.backend.example/")
        addProperty("login", "$url/login.backend.example/")
        addProperty("download", "$url/m.stream.example/download/")
        addProperty("config", "$url/config/")
        addProperty("sdkApiUrl", "$url/slogin.gateway.example/")
        addProperty("session", url.replaceFirst("http", "ws") + "/ws.gateway.example")
    }

    /** One envelope call: the JSON param and the client's session id. */
    private class Call(val param: JsonObject, val sessionId: String, val appVer: Int = 0) {
        fun str(key: String): String = param[key]?.asString ?: ""
        fun int(key: String): Int = param[key]?.asInt ?: 0
    }

    private fun loginAnswer(login: Pair<BackendState.User, String>): JsonObject {
        val (user, session) = login
        return JsonObject().apply {
            add("userInfo", state.userInfo(user))
            addProperty("sessionId", session)
            add("urls", urls())
            addProperty("serverTime", System.currentTimeMillis())
            addProperty("token", UUID.nameUUIDFromBytes(session.toByteArray()).toString())
            addProperty("privacy", user.privacy)
            addProperty("latestLoginTime", System.currentTimeMillis())
            addProperty("userType", user.userType)
        }
    }

    /** The calls of the login and biz hosts, by path; each answers its result JSON, or null for none. */
    private val envelopeCalls: Map<String, (Call) -> JsonElement?> = mapOf(
        "login/login" to { c -> loginAnswer(state.login(c.str("countryCode"), c.str("phone"), c.str("password"))) },
        "login/reg" to { c ->
            state.register(c.str("countryCode"), c.str("phone"), c.str("password"), c.str("smsCode"), c.str("kaptcha"), c.str("nickName"), c.str("icon"))
            loginAnswer(state.login(c.str("countryCode"), c.str("phone"), c.str("password")))
        },
        "sys/getSmsCode" to { c -> state.issueSmsCode(c.str("countryCode"), c.str("phone"), c.int("type")); null },
        "sys/checkSmsCode" to { c -> state.checkSmsCode(c.str("countryCode"), c.str("phone"), c.int("type"), c.str("smsCode")); null },
        "login/forgetPassword" to { c -> state.resetPassword(c.str("countryCode"), c.str("phone"), c.str("smsCode"), c.str("password")); null },
        "login/logout" to { c -> state.logout(c.sessionId); null },
        "sys/checkVersion" to { c ->
            state.checkVersion(c.appVer).apply { get("url")?.let { addProperty("url", "$url/m.stream.example/" + it.asString) } }
        },
        "feedback/add" to { c ->
            state.addFeedback(state.userOf(c.sessionId), c.int("feedbackType"), c.str("msg"), c.str("contact"), c.str("image")); null
        },
        "feedback/list" to { c ->
            val uid = state.userOf(c.sessionId).uid
            state.unlistedAnswers.remove(uid)
            val mine = state.feedbacks.filter { it.uid == uid }.sortedByDescending { it.updateTime }
            JsonObject().apply {
                addProperty("count", mine.size)
                addProperty("pageNum", c.int("pageNum"))
                add("feedbacks", com.google.gson.Gson().toJsonTree(mine.map {
                    mapOf("feedbackId" to it.id, "content" to it.content, "image" to it.image, "type" to it.type, "contact" to it.contact,
                        "status" to it.status, "reply" to it.reply, "updateTime" to it.updateTime)
                }))
            }
        },
        "user/operSubscribe" to { c -> state.operSubscribe(state.userOf(c.sessionId), c.int("operation"), c.param["targetUid"].asLong); null },
        "user/attentionList" to { c -> state.attentionList(state.userOf(c.sessionId)) },
        "schedule/oper" to { c -> state.operSchedule(state.userOf(c.sessionId), c.int("operation"), c.param["matchId"].asLong); null },
        "schedule/reservationList" to { c -> state.reservationList(state.userOf(c.sessionId), c.int("pageNum"), c.int("pageSize")) },
        "schedule/detail" to { c ->
            state.scheduleDetail(runCatching { state.userOf(c.sessionId) }.getOrNull(), c.param["scheduleId"].asLong)
        },
        "gift/send" to { c ->
            val user = state.userOf(c.sessionId)
            val room = c.str("roomNum")
            val gift = state.sendGift(user, c.param["receiver"].asLong, c.int("giftId"), c.int("count"), room)
            val content = JsonObject().apply { listOf("giftId", "giftName", "icon").forEach { add(it, gift[it]) }; addProperty("count", c.int("count")) }
            inRoom(room).forEach { send(it, 3000, chat(user, room, 2, content)) }
            JsonObject().apply { addProperty("score", user.score) }
        },
        "room/report" to { c -> state.userOf(c.sessionId); state.reports.add(c.param); null },
        "room/blockChater" to { c ->
            state.blockChater(state.userOf(c.sessionId), c.param["uid"].asLong, c.param["roomNum"]?.asString, c.int("status"), c.param["time"]?.asInt ?: -1); null
        },
        "room/chaterStatus" to { c -> state.userOf(c.sessionId); state.chaterStatus(c.param["uid"].asLong, c.str("roomNum")) },
        "sys/getUrls" to { JsonObject().apply { add("urls", urls()) } },
        "user/initSdkUser" to { c ->
            JsonObject().apply { addProperty("token", BackendState.md5("eim:" + state.userOf(c.sessionId).uid)) }
        },
        "user/detail" to { c ->
            state.userOf(c.sessionId)
            val user = state.users[c.param["uid"].asLong] ?: throw BackendError(4101, "用戶未註冊账号")
            JsonObject().apply { add("user", state.userInfo(user)) }
        },
        "user/updateToken" to { c -> state.userOf(c.sessionId).deviceToken = c.str("token"); null },
        "user/updatePasswordFromSmsCode" to { c ->
            state.changePassword(c.sessionId, c.str("smsCode"), c.str("password")); null
        },
        "user/updatePhone" to { c -> state.changePhone(c.sessionId, c.str("countryCode"), c.str("phone"), c.str("smsCode")); null },
        "user/update" to { c ->
            val user = state.userOf(c.sessionId)
            c.param["nickName"]?.let { user.nickName = it.asString }
            c.param["icon"]?.let { user.icon = it.asString }
            c.param["gender"]?.let { user.gender = it.asInt }
            c.param["birthday"]?.let { user.birthday = it.asLong }
            c.param["privacy"]?.let { user.privacy = it.asInt }
            null
        },
    )

    private fun envelope(path: String, body: ByteArray): ByteArray {
        val request = FYPB.FY_CLIENT.parseFrom(body).commonReq
        val paramText = request.param.toStringUtf8()
        val call = Call(if (paramText.isBlank()) JsonObject() else JsonParser.parseString(paramText).asJsonObject, request.clientInfo.sessionId, request.clientInfo.appVer)
        val (code, message, result) = try {
            val op = envelopeCalls[path] ?: throw BackendError(404, "unknown call $path")
            Triple(200, "", op(call)?.toString() ?: "")
        } catch (e: BackendError) {
            Triple(e.code, e.message ?: "", "")
        }
        return FYPB.FY_CLIENT.newBuilder().setCommonResp(
            FYPB.COMMON_RESP.newBuilder()
                .setCommonResult(FYPB.COMMON_RESULT.newBuilder().setErrCode(code).setErrMsg(message))
                .setResult(ByteString.copyFromUtf8(result))
        ).build().toByteArray()
    }

    private inner class HttpHandler : SimpleChannelInboundHandler<FullHttpRequest>() {
        override fun channelRead0(ctx: ChannelHandlerContext, req: FullHttpRequest) {
            val query = QueryStringDecoder(req.uri())
            val segments = query.path().split('/').filter { it.isNotEmpty() }
            val bucket = req.headers()["Host"]?.substringBefore(':') == ImServer.OSS_HOST
            val host = if (bucket) "eim-oss" else segments.firstOrNull() ?: ""
            val path = segments.drop(if (bucket) 0 else 1).joinToString("/")
            if (host == "ws.gateway.example") return upgrade(ctx, req, ::socketFrame) { ch -> ch.attr(roomKey).get()?.let { broadcastViewCount(it) } }
            if (host == ImServer.SOCKET_HOST) return upgrade(ctx, req, im::socketFrame, im::socketClosed)
            val bytes = ByteArray(req.content().readableBytes()).also { req.content().readBytes(it) }
            val (status, type, body) = when {
                host in ImServer.HOSTS -> im.http(host, path, req.method().name(), bytes)
                req.method() == HttpMethod.POST && host == "upload" -> Triple(200, "application/json", upload(req).toByteArray())
                host == "login.backend.example" && path == "api/kaptcha" ->
                    Triple(200, "image/png", kaptchaImage(state.issueKaptcha(query.parameters()["mobile"]?.firstOrNull() ?: "")))
                host == "login.backend.example" || host == "biz.backend.example" ->
                    if (req.method() == HttpMethod.POST) Triple(200, "application/x-protobuf", envelope(path, bytes))
                    else Triple(404, "text/plain", ByteArray(0))
                host == "json.backend.example" -> jsonp(path, query.parameters()["callback"]?.firstOrNull() ?: "cb")
                host == "sta.backend.example" && files.containsKey(path.removePrefix("file/")) ->
                    Triple(200, "application/octet-stream", files.getValue(path.removePrefix("file/")))
                host == "m.stream.example" && path == state.releaseFile ->
                    Triple(200, "application/vnd.android.package-archive", "stand-in package of version ${state.releaseVersion}".toByteArray())
                host == "config" && path == "protocol.html" ->
                    Triple(200, "text/html; charset=utf-8", "<html><body><h1>用户协议</h1></body></html>".toByteArray())
                else -> Triple(404, "text/plain", ByteArray(0))
            }
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(status), Unpooled.wrappedBuffer(body))
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, type).setInt(HttpHeaderNames.CONTENT_LENGTH, body.size)
            ctx.writeAndFlush(response)
        }
    }

    /** The picture of a code: its digits drawn as seven-segment strokes (no fonts needed). */
    private fun kaptchaImage(code: String): ByteArray {
        val image = java.awt.image.BufferedImage(20 + 24 * code.length, 44, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        g.color = java.awt.Color.BLACK
        // Segments a to g of each digit, as bits of a mask, and where each stroke lies in a 16 x 28 cell.
        val masks = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F)
        val strokes = arrayOf(intArrayOf(2, 0, 12, 3), intArrayOf(13, 2, 3, 11), intArrayOf(13, 15, 3, 11), intArrayOf(2, 25, 12, 3),
            intArrayOf(0, 15, 3, 11), intArrayOf(0, 2, 3, 11), intArrayOf(2, 12, 12, 3))
        code.forEachIndexed { i, digit ->
            strokes.forEachIndexed { segment, r ->
                if (masks[digit - '0'] shr segment and 1 == 1) g.fillRect(12 + 24 * i + r[0], 8 + r[1], r[2], r[3])
            }
        }
        g.dispose()
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** JSONP: callback({"code":200,"msg":"","data":...}); the data comes from the seed. */
    private fun jsonp(path: String, callback: String): Triple<Int, String, ByteArray> {
        val data = state.jsonpData(path) ?: return Triple(404, "text/plain", ByteArray(0))
        val body = JsonObject().apply { addProperty("code", 200); addProperty("msg", ""); add("data", data) }
        return Triple(200, "application/javascript; charset=utf-8", "$callback($body)".toByteArray())
    }

    /** Keeps the "file" part and answers its path, which the file host then serves. */
    private fun upload(req: FullHttpRequest): String {
        req.content().readerIndex(0) // the handler has read the body already
        val decoder = HttpPostRequestDecoder(req)
        try {
            val file = decoder.getBodyHttpData("file") as? FileUpload
                ?: return """{"code":500,"desc":"no file","data":""}"""
            val path = "upload/" + UUID.randomUUID() + "." + file.filename.substringAfterLast('.', "jpg")
            files[path] = file.get()
            return """{"code":200,"desc":"","data":"$path"}"""
        } finally {
            decoder.destroy()
        }
    }

    // The live-room websocket: frames of 2 flag bytes, a 2-byte type, a 4-byte length and the body,
    // the body passed through sign1 when bit 7 of the second flag byte is set.

    private val userKey = AttributeKey.valueOf<Long>("uid")
    private val roomKey = AttributeKey.valueOf<String>("room")

    private fun upgrade(ctx: ChannelHandlerContext, req: FullHttpRequest, onFrame: (Channel, ByteBuf) -> Unit, onClose: (Channel) -> Unit) {
        val handshaker = WebSocketServerHandshakerFactory("ws://127.0.0.1" + req.uri(), null, true).newHandshaker(req)
            ?: return WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel()).let { }
        ctx.pipeline().replace(ctx.handler(), "ws", object : SimpleChannelInboundHandler<WebSocketFrame>() {
            override fun channelRead0(ctx: ChannelHandlerContext, frame: WebSocketFrame) {
                if (frame is CloseWebSocketFrame) ctx.close() else if (frame is BinaryWebSocketFrame) onFrame(ctx.channel(), frame.content())
            }

            override fun channelInactive(ctx: ChannelHandlerContext) = onClose(ctx.channel())
        })
        handshaker.handshake(ctx.channel(), req)
        sockets.add(ctx.channel())
    }

    private fun send(channel: Channel, type: Int, body: JsonObject?) {
        val bytes = body?.toString()?.toByteArray()?.let { NativeLibUtil.getInstance().sign1(null, false, it, 1) } ?: ByteArray(0)
        val buf = Unpooled.buffer(8 + bytes.size)
        buf.writeByte(0xC1).writeByte(if (bytes.isEmpty()) 0x08 else 0x88).writeShort(type).writeInt(bytes.size).writeBytes(bytes)
        channel.writeAndFlush(BinaryWebSocketFrame(buf))
    }

    /** A room chat message from the server: a gift (msgType 2) or a notice (3), sent as the user. */
    private fun chat(user: BackendState.User, room: String, msgType: Int, content: JsonObject) = JsonObject().apply {
        addProperty("sendUid", user.uid)
        addProperty("roomNum", room)
        addProperty("msgType", msgType)
        addProperty("sendTime", System.currentTimeMillis())
        addProperty("msgId", msgIds.getAndIncrement())
        add("sendUser", sendUser(user))
        addProperty("flag", 0)
        add("content", content)
    }

    private fun sendUser(user: BackendState.User) = JsonObject().apply {
        val info = state.userInfo(user)
        listOf("uid", "nickName", "icon", "gender", "userType", "grow", "score").forEach { add(it, info[it]) }
        add("growDto", info["growDto"])
        addProperty("createTime", System.currentTimeMillis())
    }

    /** Sends to the sockets logged in as the user, or as anyone when uid is null. */
    private fun pushTo(uid: Long?, type: Int, body: JsonObject) =
        sockets.filter { ch -> ch.attr(userKey).get()?.let { uid == null || it == uid } == true }.forEach { send(it, type, body) }

    /** Operator side: a user's (an anchor's) notice to every logged-in socket (3002). */
    fun publishNotice(from: Long, content: String, redirectUrl: String) = pushTo(null, 3002, JsonObject().apply {
        add("notices", com.google.gson.JsonArray().apply {
            add(JsonObject().apply {
                addProperty("msgId", msgIds.getAndIncrement()); addProperty("content", content); addProperty("opentType", 0)
                addProperty("imageUrl", ""); addProperty("redirectUrl", redirectUrl); addProperty("sendTime", System.currentTimeMillis())
                add("sendUser", sendUser(state.users.getValue(from)))
            })
        })
    })

    /** Operator side: score and growth awarded to a user, whose socket hears the change (3003). */
    fun award(uid: Long, score: Int, grow: Int, content: String) {
        state.users.getValue(uid).apply { this.score += score; this.grow += grow }
        pushTo(uid, 3003, JsonObject().apply { addProperty("score", score); addProperty("grow", grow); addProperty("content", content) })
    }

    /** Operator side: a feedback answered; its author's socket hears how many answers it has not listed yet (3008). */
    fun answerFeedback(id: Int, reply: String) {
        val uid = state.answerFeedback(id, reply)
        pushTo(uid, 3008, JsonObject().apply { addProperty("num", state.unlistedAnswers[uid] ?: 0) })
    }

    private fun inRoom(room: String) = sockets.filter { it.attr(roomKey).get() == room }

    private fun broadcastViewCount(room: String) {
        val count = inRoom(room).size
        inRoom(room).forEach { send(it, 3005, JsonObject().apply { addProperty("roomNum", room); addProperty("viewNum", count) }) }
    }

    private fun socketFrame(channel: Channel, buf: ByteBuf) {
        val flags = buf.readShort().toInt()
        val type = buf.readUnsignedShort()
        var body = ByteArray(buf.readInt()).also { buf.readBytes(it) }
        if (flags and 0x80 != 0) body = NativeLibUtil.getInstance().sign1(null, false, body, 2)
        val json = if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body)).asJsonObject
        when (type) {
            1000 -> send(channel, 2000, null)
            1001 -> {
                // Viewers who have not logged in join with a temporary session and can only read.
                runCatching { state.userOf(json["sessionId"].asString) }.getOrNull()?.let { channel.attr(userKey).set(it.uid) }
                send(channel, 2001, JsonObject().apply { addProperty("latestLoginTime", System.currentTimeMillis()) })
            }
            1003 -> {
                val room = json["roomNum"].asString
                channel.attr(roomKey).set(room)
                send(channel, 2003, JsonObject().apply { addProperty("roomNum", room) })
                broadcastViewCount(room)
                // A viewer who is logged in is welcomed in the room's chat.
                channel.attr(userKey).get()?.let { uid ->
                    val notice = JsonObject().apply { addProperty("noticeType", 1); addProperty("content", "进入直播间") }
                    inRoom(room).forEach { send(it, 3000, chat(state.users.getValue(uid), room, 3, notice)) }
                }
            }
            1004 -> {
                val room = json["roomNum"].asString
                channel.attr(roomKey).set(null)
                send(channel, 2004, JsonObject().apply { addProperty("roomNum", room) })
                broadcastViewCount(room)
            }
            1005 -> {
                if (channel.attr(userKey).get() == null) {
                    return send(channel, 9999, JsonObject().apply { addProperty("errorCode", 100); addProperty("errMsg", "请先登录") })
                }
                if (state.chaterStatus(channel.attr(userKey).get(), json["roomNum"].asString)["status"].asInt == 1) {
                    return send(channel, 9999, JsonObject().apply { addProperty("errorCode", 101); addProperty("errMsg", "您已被禁言") })
                }
                json.addProperty("sendUid", channel.attr(userKey).get())
                json.addProperty("msgId", msgIds.getAndIncrement())
                send(channel, 2005, JsonObject().apply { add("flag", json["flag"]) })
                inRoom(json["roomNum"].asString).forEach { send(it, 3000, json) }
            }
            1006 -> {
                send(channel, 2006, json)
                inRoom(json["roomNum"].asString).forEach { send(it, 3001, json) }
            }
        }
    }
}
