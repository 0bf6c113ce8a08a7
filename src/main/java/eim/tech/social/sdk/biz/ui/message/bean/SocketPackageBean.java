/*
 * Every constructor leads to the byte[] one; the String form first encodes the text as UTF-8.
 * toOneToOneMsgSocketPackage builds a content JSON for the message type, encrypts it into the
 * body, wraps the body with generateReqBody and packs the result as type 1002. Any failure there
 * yields null rather than an exception.
 */
package eim.tech.social.sdk.biz.ui.message.bean;

import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel;
import eim.tech.social.sdk.biz.ui.message.model.ImageMessageContent;
import eim.tech.social.sdk.biz.ui.message.model.VideoMessageContent;
import eim.tech.social.sdk.biz.ui.message.model.VoiceMessageContent;
import eim.tech.social.sdk.lib.tools.AESHelper;

import org.greenrobot.essentials.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import yourpet.client.android.tools.MD5;

/**
 * One IM socket package: its type code and its body (UTF-8 JSON), null when the package has none.
 */
public class SocketPackageBean {

    /**
     * Shared by every request in the process; incrementAndGet gives each one a distinct seq,
     * starting at 1, even across threads.
     */
    private static final AtomicLong SEQ = new AtomicLong();

    private final short messageType;
    private final byte[] data;

    public SocketPackageBean(short messageType) {
        this(messageType, (byte[]) null);
    }

    public SocketPackageBean(short messageType, String data) {
        // data must not be null here; a null String fails before the package is built.
        this(messageType, data.getBytes(StandardCharsets.UTF_8));
    }

    public SocketPackageBean(short messageType, byte[] data) {
        this.messageType = messageType;
        // The array is stored as given, and getData returns that same array.
        this.data = data;
    }

    public short getMessageType() {
        return messageType;
    }

    public byte[] getData() {
        return data;
    }

    /** A request: {seq, body}; the server answers with the same seq. */
    public static JSONObject generateReqBody(JSONObject body) {
        JSONObject req = new JSONObject();
        try {
            req.put("seq", SEQ.incrementAndGet());
            req.put("body", body);
        } catch (JSONException e) {
            // Rethrows the checked JSONException unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return req;
    }

    /**
     * A private message (1002): {toUid, msgType, flag, content}, the content JSON encrypted with the first 16
     * characters of md5("sender_chater"), as the receiving side decrypts it. Null when it can't be built.
     */
    public static SocketPackageBean toOneToOneMsgSocketPackage(MessageModel msg, String keySource) {
        try {
            JSONObject content = new JSONObject();
            switch (msg.getType()) {
                case MessageModel.MESSAGE_TYPE_TEXT:
                    content.put("content", msg.getContent());
                    break;
                case MessageModel.MESSAGE_TYPE_IMAGE:
                case MessageModel.MESSAGE_TYPE_DYNAMIC_IMAGE: {
                    // Both image types share one layout and differ only in which content getter
                    // supplies it.
                    ImageMessageContent image = msg.getType() == MessageModel.MESSAGE_TYPE_IMAGE
                            ? msg.getImageMessageContent() : msg.getDynamicImageMessageContent();
                    content.put("url", image.imageFileUri).put("thumbURL", image.imageThumbFileUri)
                            .put("width", image.width).put("height", image.height);
                    break;
                }
                case MessageModel.MESSAGE_TYPE_VOICE: {
                    VoiceMessageContent voice = msg.getVoiceMessageContent();
                    // A null highDArr gives an empty array, so waveData is the Base64 of no bytes.
                    // Each cast keeps only the low 8 bits of its value.
                    byte[] wave = new byte[voice.highDArr == null ? 0 : voice.highDArr.length];
                    for (int i = 0; i < wave.length; i++) wave[i] = (byte) voice.highDArr[i];
                    content.put("url", voice.recordFileUri).put("duration", voice.recordTime)
                            .put("waveData", Base64.encodeBytes(wave));
                    break;
                }
                case MessageModel.MESSAGE_TYPE_VIDEO: {
                    VideoMessageContent video = msg.getVideoMessageContent();
                    content.put("url", video.videoFileUri).put("thumbURL", video.thumbFileUri)
                            .put("width", video.width).put("height", video.height).put("duration", video.duration);
                    break;
                }
                default:
                    // Any other message type returns null before a key is made or anything is
                    // encrypted.
                    return null;
            }
            // The AES key is the first 16 characters of the digest string of keySource.
            String key = MD5.md5(keySource).substring(0, 16);
            JSONObject body = new JSONObject();
            body.put("toUid", msg.getChaterId());
            body.put("msgType", msg.getType());
            body.put("flag", msg.getFlag());
            // The encrypted bytes are Base64-encoded so they fit in a JSON string.
            body.put("content", Base64.encodeBytes(AESHelper.encrypt(content.toString(), key)));
            // The body is wrapped with a new seq, and the whole request string becomes the UTF-8
            // payload.
            return new SocketPackageBean((short) 1002, generateReqBody(body).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
