/*
 * Netty inbound handler that completes a WebSocket client handshake and hands binary frames to a
 * listener as decoded SocketPackageBean objects. handlerAdded creates the handshake promise,
 * setHandshaker must supply the handshaker before any response arrives, and the first
 * FullHttpResponse completes or fails the promise that handshakeFuture exposes. After that, binary
 * frames go through SecretUtil.decode to the OnChannelHandler, and both exceptions and early
 * channel closes are reported so the connection can be torn down.
 */
package com.common.message.connect

import com.tools.log.AppLogcat
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPromise
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.FullHttpResponse
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException
import io.netty.util.CharsetUtil

class WebSocketChannelHandler : SimpleChannelInboundHandler<Any>() {

    private val TAG = "FYWebSocketClient"

    /**
     * Until this is set, channelRead0 drops every message, including the handshake response.
     */
    private var handshaker: WebSocketClientHandshaker? = null
    private var handshakeFuture: ChannelPromise? = null
    private var mOnChannelHandler: FYWebSocketClient.OnChannelHandler? = null

    /**
     * 处理器加入管道时创建握手结果
     * @param ctx
     */
    override fun handlerAdded(ctx: ChannelHandlerContext) {
        // The promise exists from the moment the handler joins the pipeline, so handshakeFuture
        // returns null only before that.
        handshakeFuture = ctx.newPromise()
    }

    fun setHandshaker(handshaker: WebSocketClientHandshaker) {
        this.handshaker = handshaker
    }

    fun handshakeFuture(): ChannelFuture? {
        return handshakeFuture
    }

    override fun channelRead0(ctx: ChannelHandlerContext, msg: Any) {
        if (handshaker != null) {
            AppLogcat.logger.d(TAG, "channelRead0  ${handshaker!!.isHandshakeComplete}")
            val ch = ctx.channel()
            if (msg is FullHttpResponse) {
                if (!handshaker!!.isHandshakeComplete) {
                    try {
                        // finishHandshake checks the upgrade response; success completes the
                        // promise, and a WebSocketHandshakeException fails it with the response
                        // status and body.
                        handshaker!!.finishHandshake(ch, msg)
                        handshakeFuture?.setSuccess()
                        AppLogcat.logger.d(TAG, "WebSocket Client connected! response headers[sec-websocket-extensions]:{}" + msg.headers())
                    } catch (e: WebSocketHandshakeException) {
                        val errorMsg = String.format("WebSocket Client failed to connect,status:%s,reason:%s", msg.status(), msg.content().toString(CharsetUtil.UTF_8))
                        handshakeFuture?.setFailure(Exception(errorMsg))
                    }
                } else {
                    // A second HTTP response after the handshake is a protocol error; the throw
                    // goes on to exceptionCaught.
                    throw IllegalStateException("Unexpected FullHttpResponse (getStatus=" + msg.status() + ", content=" + msg.content().toString(CharsetUtil.UTF_8) + ")")
                }
            } else {
                if (msg is BinaryWebSocketFrame) {
                    val binaryFrame = msg
                    // SimpleChannelInboundHandler releases the frame after this method returns, so
                    // decode copies its bytes into new arrays now. Frames other than binary ones,
                    // such as text or ping, are ignored.
                    if (binaryFrame.refCnt() > 0) {
                        mOnChannelHandler?.onMessageReceived(SecretUtil.decode(binaryFrame.content()))
                    } else {
                        AppLogcat.logger.d(TAG, "收到不能解析的消息,refCnt()==0")
                    }

                }
            }
        }
    }

    /** A channel closed before the server answered the handshake fails it, so the waiting connect ends. */
    override fun channelInactive(ctx: ChannelHandlerContext) {
        handshakeFuture?.tryFailure(java.nio.channels.ClosedChannelException())
        super.channelInactive(ctx)
    }

    /**
     * 捕获异常回调
     * @param ctx
     * @param cause
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable?) {
        // super passes the cause on down the pipeline; the listener is then told, and in
        // MessageSocketService it closes the connection. A null cause skips the listener.
        super.exceptionCaught(ctx, cause)
        cause?.let {
            mOnChannelHandler?.onExceptionCaught(it)
        }
    }

    /**
     * Until this is set, binary frames are dropped without being decoded, since the safe call
     * skips evaluating its argument.
     */
    fun setOnChannelHandler(onChannelHandler: FYWebSocketClient.OnChannelHandler) {
        this.mOnChannelHandler = onChannelHandler
    }

}
