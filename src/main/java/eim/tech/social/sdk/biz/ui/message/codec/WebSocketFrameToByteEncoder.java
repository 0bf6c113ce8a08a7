/*
 * Outbound handler that turns each SocketPackageBean written to the channel into a
 * BinaryWebSocketFrame with the same header and payload layout as ProtoBufToByteEncoder. Any other
 * message goes on to the next handler unchanged. The bytes go into a new buffer from the channel's
 * allocator, and that buffer becomes the frame's content, so once written the frame owns it.
 */
package eim.tech.social.sdk.biz.ui.message.codec;

import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean;
import eim.tech.social.sdk.lib.SignUtils;
import com.tools.http.tools.BitUtils;
import com.tools.tools.ShortUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

public class WebSocketFrameToByteEncoder extends ChannelOutboundHandlerAdapter {

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof SocketPackageBean) {
            SocketPackageBean socketPackageBean = (SocketPackageBean) msg;

            //XXXX_XXXX
            //|-- vserson  1           0000_0000
            //|-- wether signed 1(是)      0000_0000
            byte[] flagByte = new byte[2];
            // The flag values match ProtoBufToByteEncoder: bits 7, 6 and 0 of the first byte and
            // bit 7 of the second, which the peer decoder checks before running sign1.
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 7, (byte) 1);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 6, (byte) 1);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 5, (byte) 0);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 4, (byte) 0);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 3, (byte) 0);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 2, (byte) 0);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 1, (byte) 0);
            flagByte[0] = BitUtils.setBitValue(flagByte[0], 0, (byte) 1);

            flagByte[1] = BitUtils.setBitValue(flagByte[1], 7, (byte) 1);
            flagByte[1] = BitUtils.setBitValue(flagByte[1], 6, (byte) 0);


            //get messageType bytes
            byte[] messageType = ShortUtils.shortToBytes(socketPackageBean.getMessageType());
            byte[] data = socketPackageBean.getData();

            ByteBuf byteBuf = ctx.alloc().buffer();
            if (data != null && data.length != 0) {
                // The length field is taken from the sign1 result, so the receiver's exact-length
                // check holds even if sign1 changes the size.
                data = SignUtils.INSTANCE.sign1(data, 1);


                byteBuf.writeBytes(flagByte);
                byteBuf.writeBytes(messageType);
                byteBuf.writeInt(data.length);

                byteBuf.writeBytes(data);
            } else {
                // Null or empty data still produces a full 8-byte header, with length 0 and no
                // sign1 call.
                byteBuf.writeBytes(flagByte);
                byteBuf.writeBytes(messageType);
                byteBuf.writeInt(0);
            }
            msg = new BinaryWebSocketFrame(byteBuf);
        }
        // The replaced msg is passed on, so the caller's promise completes when the frame write
        // completes.
        super.write(ctx, msg, promise);
    }
}
