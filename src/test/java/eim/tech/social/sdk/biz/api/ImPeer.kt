/*
 * Acts as a second user against the backend: the constructor logs in over HTTP, opens a WebSocket
 * with the SDK's own codecs and finishes the socket login before returning. Packages from the
 * server are queued by the Netty thread and taken by next on the test thread. call posts HTTP
 * requests to the biz host with the session from login, and close ends the channel and its event
 * loop, so a peer belongs inside use.
 */
package eim.tech.social.sdk.biz.api

import com.obdavex.zhibo.awaitMain
import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import eim.tech.social.sdk.biz.ui.message.codec.WebSocketFrameToByteEncoder
import eim.tech.social.sdk.biz.ui.message.codec.WebSocketFrameToProtoBufDecoder
import eim.tech.social.sdk.lib.base.power.Power
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultHttpHeaders
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler
import io.netty.handler.codec.http.websocketx.WebSocketVersion
import org.json.JSONObject
import stub.backend.BackendServer
import stub.backend.BackendState
import java.io.Closeable
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The other user of a chat: logs in to the IM stand-in with the SDK's own HTTP envelope and socket codecs,
 * sends packages and collects what the server pushes.
 */
class ImPeer(server: BackendServer, val uid: Long) : Closeable {
    /**
     * One thread runs the channel's I/O and handlers; close shuts it down.
     */
    private val group = NioEventLoopGroup(1)
    /**
     * Filled by the handler on the I/O thread and drained by next on the test thread, which
     * LinkedBlockingQueue allows.
     */
    private val received = LinkedBlockingQueue<SocketPackageBean>()
    private val channel: Channel
    private val session: String
    private val bizUrl: String

    init {
        val login = LinkedBlockingQueue<String>()
        val param = JSONObject().put("openId", BackendState.md5("$uid")).put("token", BackendState.md5("eim:$uid"))
        // Same open id and token as the test's default login; the answer arrives through the
        // callback, so it is waited for below.
        Power.network().post(server.url + "/slogin.gateway.example", "/login/login", "{}", param.toString(), { login.add(it) })
        awaitMain("peer login") { login.isNotEmpty() }
        val answer = JSONObject(login.poll()!!)
        session = answer.getString("sessionId")
        bizUrl = answer.getJSONObject("urlInfo").getString("bizUrl")
        // The socket address comes from the login answer, not from the server url.
        val uri = URI(answer.getJSONObject("urlInfo").getString("sessionUrl"))
        val ready = LinkedBlockingQueue<Boolean>()
        channel = Bootstrap().group(group).channel(NioSocketChannel::class.java).handler(object : ChannelInitializer<SocketChannel>() {
            override fun initChannel(c: SocketChannel) {
                // The HTTP codec and a 1 MiB (1 shl 20 bytes) aggregator carry the WebSocket
                // handshake; after it, the SDK's decoder and encoder turn frames into
                // SocketPackageBean and back.
                c.pipeline().addLast(HttpClientCodec(), HttpObjectAggregator(1 shl 20),
                    WebSocketClientProtocolHandler(uri, WebSocketVersion.V13, null, true, DefaultHttpHeaders(), 1 shl 20),
                    WebSocketFrameToProtoBufDecoder(), WebSocketFrameToByteEncoder(), object : ChannelInboundHandlerAdapter() {
                        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
                            // Tells the waiting constructor that the handshake is done and
                            // packages can be written.
                            if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) ready.add(true)
                        }

                        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                            // Anything not decoded into a package is dropped.
                            if (msg is SocketPackageBean) received.add(msg)
                        }
                    })
            }
        }).connect(uri.host, uri.port).sync().channel()
        // Waits up to 10 seconds for the handshake signal.
        ready.poll(10, TimeUnit.SECONDS)
        // Type 1000 with the session id logs the socket in; its reply is consumed so later next
        // calls start after it.
        send(1000, JSONObject().put("sessionId", answer.getString("sessionId")))
        next(1000)
    }

    /** A call of the IM server's biz host, as this user. */
    fun call(path: String, param: JSONObject) {
        var done = false
        // The header JSON carries the platform and session; done is set by the callback whatever
        // the answer.
        Power.network().post(bizUrl, path, JSONObject().put("plat", "1").put("sessionId", session).toString(), param.toString(), { done = true })
        awaitMain("$path for $uid") { done }
    }

    /**
     * The body is wrapped by the SDK's generateReqBody and the type narrowed to a short.
     */
    fun send(type: Int, body: JSONObject) = send(SocketPackageBean(type.toShort(), SocketPackageBean.generateReqBody(body).toString()))

    fun send(bean: SocketPackageBean) {
        // Blocks until the write completes.
        channel.writeAndFlush(bean).sync()
    }

    /** The next package of the type (others are skipped), as JSON; the main looper runs meanwhile. */
    fun next(type: Int): JSONObject {
        var found: SocketPackageBean? = null
        awaitMain("package $type for $uid") {
            // Drains the queue until a match; packages of other types are discarded, so with
            // [2002, 1003] queued, next(1003) loses the 2002 for later calls.
            while (found == null) {
                val bean = received.poll() ?: break
                if (bean.messageType.toInt() == type) found = bean
            }
            found != null
        }
        // The package data is read as JSON in the platform's default charset.
        return JSONObject(String(found!!.data))
    }

    override fun close() {
        // Closes the channel first, then stops the event loop.
        channel.close().sync()
        group.shutdownGracefully()
    }
}
