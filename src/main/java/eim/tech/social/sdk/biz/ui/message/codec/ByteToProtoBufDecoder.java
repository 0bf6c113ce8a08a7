/*
 * Cuts the inbound byte stream into length-prefixed frames using Netty's
 * LengthFieldBasedFrameDecoder, then parses each frame into a SocketPackageBean. A frame holds 2
 * flag bytes, a 2-byte message type, a 4-byte payload length and the payload. When bit 7 of the
 * second flag byte is set, the payload goes through SignUtils.sign1 with mode 2 before the bean is
 * built.
 */
package eim.tech.social.sdk.biz.ui.message.codec;

import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean;
import eim.tech.social.sdk.lib.SignUtils;
import com.tools.http.tools.BitUtils;
import com.tools.tools.ShortUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class ByteToProtoBufDecoder extends LengthFieldBasedFrameDecoder {

    /**
     * 2 flag bytes + 2 message-type bytes + 4 length bytes = 8.
     */
    private static final int HEADER_SIZE = 8;

    public ByteToProtoBufDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment, int initialBytesToStrip, boolean failFast) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip, failFast);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // Null means the parent has not yet buffered a whole frame, and Netty calls again when
        // more bytes arrive.
        ByteBuf byteBuf = (ByteBuf) super.decode(ctx, in);
        if (byteBuf == null) {
            return null;
        }
        try {

        //XXXX_XXXX
        //|-- vserson  1           0000_0000
        //|-- wether signed 1(是)  0000_0000
        if (byteBuf.readableBytes() < HEADER_SIZE) {
            throw new Exception("字节数不足");
        }


        byte[] flagByte = new byte[2];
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
        if (wetherSigned) {
            data = SignUtils.INSTANCE.sign1(data, 2);
        }


        return new SocketPackageBean(ShortUtils.bytesToShort(messageTypeByte, false), data);
        } finally {
            // The frame from super.decode belongs to this method, and it is released whether
            // parsing succeeds or throws; the payload has already been copied into its own array.
            byteBuf.release();
        }
    }
}
