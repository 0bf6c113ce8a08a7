/*
 * Inbound handler that parses each BinaryWebSocketFrame into a SocketPackageBean, using the 8-byte
 * header layout the encoders write, and passes the bean on. Other messages are forwarded
 * unchanged. WebSocket framing already marks where each message ends, so there is no length-field
 * framing here, only a check that the stated length equals the bytes left.
 */
package eim.tech.social.sdk.biz.ui.message.codec;

import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean;
import eim.tech.social.sdk.lib.SignUtils;
import com.tools.http.tools.BitUtils;
import com.tools.tools.ShortUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

public class WebSocketFrameToProtoBufDecoder extends ChannelInboundHandlerAdapter {
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof BinaryWebSocketFrame) {
            BinaryWebSocketFrame frame = (BinaryWebSocketFrame) msg;
            // The finally releases the frame whether parsing succeeds or throws; on a throw,
            // nothing is fired onward.
            try {
                ByteBuf byteBuf = frame.content();
                byte[] flagByte = new byte[2];
                // A frame shorter than 8 bytes makes these reads throw IndexOutOfBoundsException
                // from Netty.
                byteBuf.readBytes(flagByte);

                //get messageTypeByte
                byte[] messageTypeByte = new byte[2];
                byteBuf.readBytes(messageTypeByte);

                //get datalength
                int dataLength = byteBuf.readInt();
                //read byte buffer do data
                if (byteBuf.readableBytes() != dataLength) {
                    throw new Exception("标记的长度不符合实际长度");
                }


                byte[] data = new byte[dataLength];
                byteBuf.readBytes(data);

                // 是否被签名，是否需要验签
                boolean wetherSigned = BitUtils.checkBitValue(flagByte[1], 7);
                // Only bit 7 of the second flag byte is checked; the first flag byte is read but
                // never examined.
                if (wetherSigned) {
                    data = SignUtils.INSTANCE.sign1(data, 2);
                }
                msg = new SocketPackageBean(ShortUtils.bytesToShort(messageTypeByte, false), data);
            } finally {
                frame.release();
            }
        }

        ctx.fireChannelRead(msg);
    }
}
