/*
 * Manages one WebSocket client connection over Netty, running setup and connection work on a
 * dedicated background HandlerThread and reporting results on the Android main thread.
 * initHandlerThread starts that thread and queues a one-time Bootstrap setup. connect then queues
 * a connect message whose handler parses the URI, opens the TCP channel and blocks until the
 * WebSocket handshake finishes. The URI-derived fields isWss, mHost and mPort are written before
 * each connect and read by the channel initializer when the new channel is built. The current
 * connection is held in mChannelFuture, which isConnected and close inspect and reset.
 */
package com.common.message.connect

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.common.message.bean.SocketPackageBean
import com.tools.log.AppLogcat
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.http.DefaultHttpHeaders
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory
import io.netty.handler.codec.http.websocketx.WebSocketVersion
import io.netty.handler.logging.LogLevel
import io.netty.handler.logging.LoggingHandler
import io.netty.handler.ssl.SslContext
import io.netty.handler.ssl.SslContextBuilder
import java.net.URI

object FYWebSocketClient {
    private const val TAG = "FYWebSocketClient"
    /**
     * Message codes for mHandler: INIT configures the Bootstrap and CONNECT runs one connection
     * attempt.
     */
    private const val WEBSOCKETCLIENT_INIT = 0x1
    private const val WEBSOCKETCLIENT_CONNECT = 0x2
    /**
     * Set by handleConnect from the URI scheme before each connect, and read by initChannel to
     * decide whether a TLS handler goes into the pipeline.
     */
    private var isWss: kotlin.Boolean = false
    private var mHost =""
    private var mPort = 0
    /**
     * Last URI given to connect; handleConnect does nothing while it is null.
     */
    private var mServiceUri: String? = null
    /**
     * Listener callbacks are posted here so they run on the main thread, not on a Netty or
     * background thread.
     */
    private val mMainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val mHandlerThread by lazy { HandlerThread("FYWebSocketClient") }
    private val mBoot: Bootstrap by lazy {
        Bootstrap()
    }

    /**
     * Messages run one at a time on the background thread, so an INIT queued first completes
     * before a later CONNECT, and a blocking connect holds back any further messages until it
     * returns.
     */
    private val mHandler: Handler by lazy {
        object :Handler(mHandlerThread.looper){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when(msg.what){
                    WEBSOCKETCLIENT_INIT -> handleNettyInit()
                    WEBSOCKETCLIENT_CONNECT -> handleConnect()
                }
            }
        }
    }
    /**
     * Handshake future of the current connection; its channel is what isConnected checks and close
     * tears down.
     */
    private var mChannelFuture: ChannelFuture? = null
    private var mOnConnectListener:OnConnectListener? = null

    /**
     * Keeps the Bootstrap from being configured a second time if INIT is queued again.
     */
    private var isInit = false
    /**
     * Replaced by a new instance each time a channel is initialized, so it always refers to the
     * most recent channel's handler.
     */
    private var mWebSocketChannelHandler: WebSocketChannelHandler?=null



    private fun handleNettyInit() {
        if (!isInit) {
            mBoot.option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.SO_BACKLOG, 1024 * 1024 * 10)
                    .group(NioEventLoopGroup())
                    .handler(LoggingHandler(LogLevel.INFO))
                    .channel(NioSocketChannel::class.java)
                    .handler(object : ChannelInitializer<SocketChannel>() {
                        // Runs for each new channel during mBoot.connect, after handleConnect has
                        // already set isWss, mHost and mPort for that URI.
                        override fun initChannel(socketChannel: SocketChannel) {
                            val pipeline = socketChannel.pipeline()
                            val sslContext: SslContext? = if (isWss) {
                                SslContextBuilder.forClient()
                                        .build()
                            } else {
                                null
                            }
                            sslContext?.run {
                                val sslHandler = this.newHandler(socketChannel.alloc(), mHost, mPort)
                                pipeline.addLast(sslHandler)
                            }

                            // The aggregator merges HTTP parts of up to 10 MiB into one full
                            // message, which the handshake response handling works on.
                            pipeline.addLast(HttpClientCodec(), HttpObjectAggregator(1024 * 1024 * 10))
                            mWebSocketChannelHandler = WebSocketChannelHandler()
                            // handleConnect looks this handler up again from the pipeline under
                            // this name.
                            pipeline.addLast("hookedHandler", mWebSocketChannelHandler)
                        }

                    })
            isInit = true
        }
    }

    private fun handleConnect(){
        AppLogcat.logger.d(TAG, "connect")
        try {
            mServiceUri?.let {
                val uri = URI(it)
                // The comparison ignores case, so "WSS" enables TLS as well.
                isWss = "wss".equals(uri.scheme,true)
                mHost = uri.host
                mPort = if (uri.port == -1) { if (isWss) 443 else 80 } else uri.port
                val shake = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true, DefaultHttpHeaders())
                // sync blocks the background thread until the TCP connection completes; a connect
                // failure throws and is caught below.
                val channel = mBoot.connect(mHost, mPort).sync().channel()
                val webSocketChannelHandler = channel.pipeline().get("hookedHandler") as WebSocketChannelHandler
                webSocketChannelHandler.run {
                    this.setHandshaker(shake)
                    shake.handshake(channel)

                    isConnecting = true

                    //以下为挂起式，直到握手结束
                    mChannelFuture = this.handshakeFuture()?.addListener { future ->
                        val success = future.isSuccess
                        // Cleared on both success and failure, before the result is posted to the
                        // listener.
                        isConnecting = false
                        mMainHandler.post {
                            if (success) {
                                AppLogcat.logger.d(TAG, "connect Success")
                                mOnConnectListener?.onSuccess()
                            } else {
                                AppLogcat.logger.d(TAG, "connect Failed")
                                mOnConnectListener?.onFailed()
                            }
                        }
                    }?.sync()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from URI parsing, connecting or waiting is reported through onError on
            // the main thread.
            mMainHandler.post {
                mOnConnectListener?.onError(e)
            }
        }
    }


    fun connect(serviceUri:String){
        if(isConnected()){
            return
        }
        // Any stale connection is torn down before the new URI is stored.
        close()
        mServiceUri = serviceUri
        // The connection happens later on the background thread, and mHandler is built on that
        // thread's looper, so initHandlerThread must have been called first.
        mHandler.sendEmptyMessage(WEBSOCKETCLIENT_CONNECT)
    }

    var isConnecting = false
    var isNeedConnect = false

    /**
     * 是否已经连接
     */
    fun isConnected():Boolean{
        // Requires the channel to be both active and open; with no future it returns false.
        return mChannelFuture?.channel()?.isActive == true && mChannelFuture?.channel()?.isOpen == true
    }

    /**
     * 关闭连接
     */
    fun close(){
        // With no current future, every call here is skipped and only the log line runs;
        // afterwards isConnected returns false.
        mChannelFuture?.channel()?.disconnect()
        mChannelFuture?.channel()?.close()
        mChannelFuture?.cancel(true)
        mChannelFuture = null
        AppLogcat.logger.d(TAG, "Netty channel connect closed.")
    }

    fun initHandlerThread(){
        // The thread has to be started before mHandler is first touched, since mHandler takes its
        // looper; starting a thread twice throws, so this runs once.
        mHandlerThread.start()
        mHandler.sendEmptyMessage(WEBSOCKETCLIENT_INIT)
    }

    /**
     * Null before the first handshake begins and after close.
     */
    fun getChannelFuture(): ChannelFuture? {
        return mChannelFuture
    }



    /**
     * All callbacks run on the main thread: onFailed for a handshake that did not succeed, onError
     * for an exception thrown while connecting.
     */
    interface OnConnectListener{
        fun onSuccess()
        fun onFailed()
        fun onError(e: Exception)
    }

    fun setOnConnectListener(listener: OnConnectListener) {
        mOnConnectListener = listener
    }

    /**
     * Reaches only the handler of the most recently initialized channel; before any channel exists
     * the call has no effect.
     */
    fun setOnChannelHandler(onChannelHandler:OnChannelHandler){
        mWebSocketChannelHandler?.setOnChannelHandler(onChannelHandler)
    }

    interface OnChannelHandler {
        fun onMessageReceived(msg:SocketPackageBean)
        fun onExceptionCaught(e: Throwable)
    }

}
