/*
 * Converts between SocketPackageBean and the wire frame: a 2-byte flag field, a 2-byte message
 * type, a 4-byte body length, then the body. decode reads two flag bits to choose whether to
 * gunzip the body and whether to pass it through NativeLibUtil.sign1 with mode 2, in that order.
 * encode always writes a fixed flag field and runs non-empty data through sign1 with mode 1.
 */
package com.common.message.connect

import com.common.message.bean.SocketPackageBean
import com.tools.BaseApp
import com.tools.http.tools.BitUtils
import com.tools.http.tools.ZipUtils
import com.tools.tools.ShortUtils
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufOutputStream
import io.netty.buffer.UnpooledByteBufAllocator
import yourpet.client.android.sign.NativeLibUtil

/**
 * 包头
 */
private const val HEADER_SIZE = 8

object SecretUtil {
    fun decode(byteBuf: ByteBuf): SocketPackageBean {

        // The full 8-byte header must be present before anything is read; a shorter buffer throws,
        // and the throw reaches the channel handler's exceptionCaught.
        if (byteBuf.readableBytes() < HEADER_SIZE) {
            throw Exception("字节数不足")
        }

        val bytes1_2 = ByteArray(2)
        byteBuf.readBytes(bytes1_2)
        val bytes3_4 = ByteArray(2)
        byteBuf.readBytes(bytes3_4)
        val bodyLen = byteBuf.readInt()
        // The frame must hold exactly the declared body: with bodyLen 20, both 19 and 21 remaining
        // bytes throw, so a frame cannot carry trailing data.
        if (byteBuf.readableBytes() != bodyLen) {
            throw Exception("标记的长度不符合实际长度")
        }
        var bytes5_8 = ByteArray(bodyLen)
        byteBuf.readBytes(bytes5_8)

        val needSign = BitUtils.checkBitValue(bytes1_2[1], 7)

        //gzip
        val needGzip = BitUtils.checkBitValue(bytes1_2[1], 6)
        // Gunzip runs before sign1, so a body with both bits set is unzipped first.
        if (needGzip) {
            bytes5_8 = ZipUtils.unGZip(bytes5_8)
        }
        //解密
        if (needSign) {
            bytes5_8 = NativeLibUtil.getInstance()
                .sign1(BaseApp.application, BaseApp.IS_TEST_SERVER, bytes5_8,2)
        }

        return SocketPackageBean(ShortUtils.bytesToShort(bytes3_4, false), bytes5_8)

    }

    fun encode(msg: SocketPackageBean): ByteBuf {
        // A new unpooled direct buffer is made on every call and nothing else holds it.
        val byteBuf = UnpooledByteBufAllocator(true).buffer()
        val bytes1_2 = ByteArray(2)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 7, 1)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 6, 1)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 5, 0)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 4, 0)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 3, 0)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 2, 0)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 1, 0)
        bytes1_2[0] = BitUtils.setBitValue(bytes1_2[0], 0, 1)

        // Bit 6 of the second byte, which decode reads for gzip, stays 0, so encoded bodies are
        // never zipped; bit 7, which decode reads to run sign1, is set even when the body is
        // empty.
        bytes1_2[1] = BitUtils.setBitValue(bytes1_2[1], 7, 1)
        bytes1_2[1] = BitUtils.setBitValue(bytes1_2[1], 6, 0)
        bytes1_2[1] = BitUtils.setBitValue(bytes1_2[1], 5, 0)
        bytes1_2[1] = BitUtils.setBitValue(bytes1_2[1], 4, 0)
        bytes1_2[1] = BitUtils.setBitValue(bytes1_2[1], 3, 1)

        val bytes3_4 = ShortUtils.shortToBytes(msg.messageType)

        val data = msg.data
        if (null != data && data.isNotEmpty()) {
            var bytes5_8 = NativeLibUtil.getInstance()
                .sign1(BaseApp.application, BaseApp.IS_TEST_SERVER, msg.data,1)

            byteBuf.writeBytes(bytes1_2)
            byteBuf.writeBytes(bytes3_4)
            // The length written is that of sign1's output rather than of msg.data, since the
            // output is what follows.
            byteBuf.writeInt(bytes5_8.size)

            val bufOutputStream = ByteBufOutputStream(byteBuf)
            try {
                bufOutputStream.write(bytes5_8)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                bufOutputStream.close()
            }

        } else {
            // Null or empty data gives a header-only 8-byte frame with length 0, and sign1 is
            // skipped.
            byteBuf.writeBytes(bytes1_2)
            byteBuf.writeBytes(bytes3_4)
            byteBuf.writeInt(0)
        }


        return byteBuf

    }
}
