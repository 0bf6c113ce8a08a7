/*
 * Writes a SocketPackageBean into a ByteBuf in the 8-byte-header layout that ByteToProtoBufDecoder
 * reads: flag bytes, message type, payload length, payload. The static encode does the work so it
 * can fill a buffer outside a pipeline too, and the override only delegates to it. A non-empty
 * payload first goes through SignUtils.sign1 with mode 1, and the length written is that of the
 * result.
 */
package eim.tech.social.sdk.biz.ui.message.codec;

import eim.tech.social.sdk.biz.ui.message.bean.SocketPackageBean;
import eim.tech.social.sdk.lib.SignUtils;
import com.tools.http.tools.BitUtils;
import com.tools.tools.ShortUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.IOException;

public class ProtoBufToByteEncoder extends MessageToByteEncoder<SocketPackageBean> {


    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, SocketPackageBean socketPackageBean, ByteBuf byteBuf) throws Exception {
        ProtoBufToByteEncoder.encode(socketPackageBean, byteBuf);
    }

    public static void encode(SocketPackageBean socketPackageBean, ByteBuf byteBuf) throws IOException {
        //XXXX_XXXX
        //|-- vserson  1           0000_0000
        //|-- wether signed 1(是)      0000_0000
        byte[] flagByte = new byte[2];
        // The first flag byte ends with bits 7, 6 and 0 set and the others clear; each bit is set
        // explicitly, starting from the zero value of a new array.
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 7, (byte) 1);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 6, (byte) 1);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 5, (byte) 0);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 4, (byte) 0);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 3, (byte) 0);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 2, (byte) 0);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 1, (byte) 0);
        flagByte[0] = BitUtils.setBitValue(flagByte[0], 0, (byte) 1);

        // Bit 7 of the second flag byte is the one the decoders test before running sign1 on the
        // payload; it is set even when the payload is empty.
        flagByte[1] = BitUtils.setBitValue(flagByte[1], 7, (byte) 1);
        flagByte[1] = BitUtils.setBitValue(flagByte[1], 6, (byte) 0);


        //get messageType bytes
        byte[] messageType = ShortUtils.shortToBytes(socketPackageBean.getMessageType());
        byte[] data = socketPackageBean.getData();

        if (data != null && data.length != 0) {
            data = SignUtils.INSTANCE.sign1(socketPackageBean.getData(), 1);


            byteBuf.writeBytes(flagByte);
            byteBuf.writeBytes(messageType);
            // The length comes from the sign1 output, so the decoder's exact-length check still
            // holds if sign1 changes the size.
            byteBuf.writeInt(data.length);

            ByteBufOutputStream out = new ByteBufOutputStream(byteBuf);
            try {
                out.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                out.close();
            }

        } else {

            byteBuf.writeBytes(flagByte);
            byteBuf.writeBytes(messageType);
            // Null or empty data gives a header-only packet with length 0 and no sign1 call.
            byteBuf.writeInt(0);
        }
    }
}
