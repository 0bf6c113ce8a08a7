/*
 * Keeps one connection for the logged-in account and tags each connect chain with a generation
 * number so that outdated work stops itself. newMessageSocketService and disConnect raise the
 * generation and close the current channel. connect, retry and onReady run on the single worker
 * and return once their generation is outdated, and so do the Inbound handlers of replaced
 * pipelines. Decoded SocketPackageBean objects go from Inbound to the same worker, which also
 * sends the login and the heartbeat and runs the reconnect schedule. All of that therefore runs
 * one task at a time and never overlaps.
 */
package eim.tech.social.sdk.biz.ui.message.socket

import android.util.Log
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean
import eim.tech.social.sdk.biz.ui.message.codec.ByteToProtoBufDecoder
import eim.tech.social.sdk.biz.ui.message.codec.ProtoBufToByteEncoder
import eim.tech.social.sdk.biz.ui.message.codec.WebSocketFrameToByteEncoder
import eim.tech.social.sdk.biz.ui.message.codec.WebSocketFrameToProtoBufDecoder
import eim.tech.social.sdk.biz.ui.message.event.SocketStatusChangeEvent
import eim.tech.social.sdk.biz.ui.message.manager.ReceiveMessageManager
import eim.tech.social.sdk.biz.ui.message.manager.SendMessageManager
import com.tools.tools.ThreadUtils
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
import io.netty.handler.ssl.SslContextBuilder
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * The IM socket of the logged-in account: WebSocket when the login gave a ws/wss address, else TCP to
 * host:port. Once connected it sends the login package; inbound packages go to ReceiveMessageManager in
 * order on one worker thread (handlers there may write and wait); heartbeats every 5 s; a dropped
 * connection is retried with a growing delay until disConnect.
 */
object MessageSocketService {

    private const val TAG = "EIM-Socket"

    @Volatile
    var channel: Channel? = null
        private set

    /**
     * One event-loop thread shared by every channel, created on the first connect.
     */
    private val group by lazy { NioEventLoopGroup(1) }
    /**
     * Single thread: connects with their blocking sync, retry delays, login, heartbeat and inbound
     * handling queue here one after another, so a slow receive handler also delays the heartbeat.
     */
    private val worker = Executors.newSingleThreadScheduledExecutor()
    private var heartbeat: ScheduledFuture<*>? = null
    /**
     * Grows by one with each retry and sets its delay; nothing in this object lowers it, so
     * callers reset it with setConnectRetryCount.
     */
    @Volatile
    private var connectRetryCount = 0
    /**
     * Raised by each newMessageSocketService or disConnect; every chain remembers the value it
     * started with, and once the two differ it can no longer store a channel, log in or schedule
     * retries.
     */
    @Volatile
    private var generation = 0

    fun setConnectRetryCount(count: Int) {
        connectRetryCount = count
    }

    /** Drops any connection and connects again for the logged-in account; without one it does nothing. */
    @Synchronized
    fun newMessageSocketService() {
        // The generation is raised right after, so a retry queued by the old channel's inactive
        // callback finds it stale and stops.
        close()
        val current = ++generation
        // The generation is raised even without an account, so the previous account's pending
        // retries stop too.
        if (!AccountManager.hasLoginAccount()) return
        // connect blocks on sync(), so it runs on the worker and not on the caller's thread.
        worker.execute { connect(current) }
    }

    @Synchronized
    fun disConnect(reason: String) {
        Log.d(TAG, reason)
        // Raising it before close makes queued connects and retries stop, and makes the closed
        // channel's inactive callback skip its own status post, so only the post below is sent.
        generation++
        close()
        ThreadUtils.runOnUIThread { EventBus.getDefault().post(SocketStatusChangeEvent()) }
    }

    /** Reconnects when the channel is gone or no longer open. */
    fun checkConnectStatus() {
        // channel is only set after sync returns, so it is null during a connect or a retry wait;
        // a call then starts a fresh chain, and the pending one ends as stale.
        if (channel?.isActive != true) newMessageSocketService()
    }

    /**
     * Callers hold the lock; the login flag drops before the channel closes, so senders see the
     * socket as logged out at once.
     */
    private fun close() {
        heartbeat?.cancel(false)
        heartbeat = null
        ReceiveMessageManager.socketIsLogin = false
        channel?.close()
        channel = null
    }

    private fun connect(current: Int) {
        // Stale when newMessageSocketService or disConnect ran after this attempt was queued or
        // scheduled.
        if (current != generation) return
        val account = AccountManager.getLoginAccount(AccountInfo::class.java)
        try {
            val bootstrap = Bootstrap().group(group).channel(NioSocketChannel::class.java)
            val ch = if (account.getIsWebSocket()) {
                val uri = URI(account.getWebSocketAddress())
                // Only a wss scheme adds TLS, built with the client defaults of SslContextBuilder.
                val ssl = if ("wss".equals(uri.scheme, true)) SslContextBuilder.forClient().build() else null
                val port = if (uri.port > 0) uri.port else if (ssl != null) 443 else 80
                bootstrap.handler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(c: SocketChannel) {
                        ssl?.let { c.pipeline().addLast(it.newHandler(c.alloc(), uri.host, port)) }
                        // HTTP codec and aggregator carry the upgrade request, the protocol
                        // handler does the handshake with a 10 MiB frame limit, and Inbound sits
                        // last so it receives decoded packages and the handshake event.
                        c.pipeline().addLast(HttpClientCodec(), HttpObjectAggregator(10 * 1024 * 1024),
                                WebSocketClientProtocolHandler(uri, WebSocketVersion.V13, null, true, DefaultHttpHeaders(), 10 * 1024 * 1024),
                                WebSocketFrameToProtoBufDecoder(), WebSocketFrameToByteEncoder(), Inbound(current))
                    }
                }).connect(uri.host, port).sync().channel()
            } else {
                bootstrap.handler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(c: SocketChannel) {
                        c.pipeline().addLast(ByteToProtoBufDecoder(10 * 1024 * 1024, 4, 4, 0, 0, true),
                                ProtoBufToByteEncoder(), Inbound(current))
                    }
                }).connect(account.getSocketAddress(), account.getSocketPort()).sync().channel()
            }
            // sync() has waited only for the TCP connect; under the lock, a fresh channel from an
            // outdated generation is closed instead of stored.
            synchronized(this) {
                if (current != generation) ch.close() else channel = ch
            }
        } catch (e: Exception) {
            Log.e(TAG, "connect failed", e)
            // Any failure, including a malformed address or the TLS setup, goes to retry.
            retry(current)
        }
    }

    private fun retry(current: Int) {
        if (current != generation) return
        // Delays are 2, 4, 6 … seconds and capped at 30 s: a count of 14 gives 2 + 28 = 30, and
        // every later retry waits 30 s.
        val delay = minOf(30L, 2L + 2L * connectRetryCount++)
        worker.schedule({ connect(current) }, delay, TimeUnit.SECONDS)
    }

    /**
     * Called on the event loop; moves to the worker so the login is ordered with inbound handling.
     */
    private fun onReady(current: Int) {
        worker.execute {
            if (current != generation) return@execute
            SendMessageManager.sendLoginMessagePackage()
            heartbeat?.cancel(false)
            // First beat 5 s after login, then 5 s after each previous beat ends; close cancels
            // it.
            heartbeat = worker.scheduleWithFixedDelay({ SendMessageManager.sendHeartMessagePackage() }, 5, 5, TimeUnit.SECONDS)
        }
    }

    private class Inbound(private val current: Int) : ChannelInboundHandlerAdapter() {
        override fun channelActive(ctx: ChannelHandlerContext) {
            super.channelActive(ctx)
            // Plain TCP is ready on connect; with the WebSocket handler present, readiness waits
            // for HANDSHAKE_COMPLETE below, so the login is sent once either way.
            if (ctx.pipeline().get(WebSocketClientProtocolHandler::class.java) == null) onReady(current)
        }

        override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
            if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) onReady(current)
            super.userEventTriggered(ctx, evt)
        }

        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            // Packages keep arrival order on the worker and leave the event loop free; a failure
            // is logged and loses only that package.
            if (msg is SocketPackageBean) worker.execute {
                try {
                    ReceiveMessageManager.receiveMsg(msg)
                } catch (e: Exception) {
                    Log.e(TAG, "receive failed", e)
                }
            } else super.channelRead(ctx, msg)
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            super.channelInactive(ctx)
            // Only the current generation reacts; a channel closed by newMessageSocketService or
            // disConnect stops here.
            if (current != generation) return
            ReceiveMessageManager.socketIsLogin = false
            ThreadUtils.runOnUIThread { EventBus.getDefault().post(SocketStatusChangeEvent()) }
            worker.execute {
                // The field is cleared only if it still holds this channel, so a channel stored in
                // between is kept.
                synchronized(MessageSocketService) { if (channel == ctx.channel()) channel = null }
                retry(current)
            }
        }

        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            Log.e(TAG, "socket error", cause)
            // Closing triggers channelInactive, which posts the status and reconnects.
            ctx.close()
        }
    }
}
