/*
 * Holds one chat message, both as stored columns and as an entry in a multi-item list adapter.
 * Static create methods build outgoing messages from local text and files, and static parse
 * methods build incoming ones from server fields. Both kinds of method serialize voice, image,
 * video and tip details to JSON in content, while payloads of unhandled types go Base64-encoded
 * into contentBytes. Typed getters decode content lazily into per-type cached beans, and typed
 * setters write a bean back to content and refresh that cache. getItemType, getSimpleContent and
 * getChatContentDescribe then branch on type and isSend to pick a row layout code, a file address
 * or a preview string.
 */
package eim.tech.social.sdk.biz.ui.message.db.model;

import android.text.TextUtils;
import android.util.Base64;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

import eim.tech.social.sdk.R;
import eim.tech.social.sdk.biz.ui.message.model.ImageMessageContent;
import eim.tech.social.sdk.biz.ui.message.model.Sender;
import eim.tech.social.sdk.biz.ui.message.model.TipMessageContent;
import eim.tech.social.sdk.biz.ui.message.model.VideoMessageContent;
import eim.tech.social.sdk.biz.ui.message.model.VoiceMessageContent;
import eim.tech.social.sdk.lib.audio.AudioSampleUtils;
import eim.tech.social.sdk.lib.base.power.Power;
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater;

public class MessageModel implements MultiItemEntity {


    /**
     * Row layout codes returned by getItemType. Each content kind has one code for messages sent
     * by the current user and another for received ones, and this numbering is separate from the
     * MESSAGE_TYPE values below.
     */
    public final static int LOCAL_TYPE_MYSELF_TEXT = 0;
    public final static int LOCAL_TYPE_OTHER_TEXT = 1;
    public final static int LOCAL_TYPE_MYSELF_VOICE = 2;
    public final static int LOCAL_TYPE_OTHER_VOICE = 3;
    public final static int LOCAL_TYPE_MYSELF_IMAGE = 4;
    public final static int LOCAL_TYPE_OTHER_IMAGE = 5;
    public final static int LOCAL_TYPE_MYSELF_VIDEO = 6;
    public final static int LOCAL_TYPE_OTHER_VIDEO = 7;
    public final static int LOCAL_TYPE_MYSELF_DYNAMIC_IMAGE = 8;
    public final static int LOCAL_TYPE_OTHER_DYNAMIC_IMAGE = 9;
    /**
     * Tip rows share this one code whichever side sent them; getItemType maps both system tips and
     * error tips here.
     */
    public final static int LOCAL_TYPE_TIP = 101;

    /**
     * Recall rows: for a given side, the recall request type and the recall success type both map
     * to the same code.
     */
    public final static int LOCAL_TYPE_MYSELF_RECALL = 201;
    public final static int LOCAL_TYPE_OTHER_RECALL = 202;

    /**
     * Fallback codes for any message type getItemType has no branch for, including
     * MESSAGE_TYPE_SYSTEM and MESSAGE_TYPE_UNKNOW.
     */
    public final static int LOCAL_TYPE_MYSELF_UNKNOW = 301;
    public final static int LOCAL_TYPE_OTHER_UNKNOW = 302;


    /**
     * 发送中
     */
    public final static int STATUS_SENDING = 0;
    /**
     * 发送中-附件处理中
     */
    public final static int STATUS_ATTACHMENT_PROCESSING = 99;
    /**
     * 发送中-附件上传中
     */
    public final static int STATUS_ATTACHMENT_UPLOADING = 100;
    /**
     * 已发送，但未收到回执
     */
    public final static int STATUS_SENDED_NO_RESP = 1;
    /**
     * 已发送，并成功收到回执
     */
    public final static int STATUS_SENDED_HAS_RESP = 2;
    /**
     * 发送失败
     */
    public final static int STATUS_SEND_FAIL = -1;


    /**
     * 消息类型:文字类型
     */
    public final static int MESSAGE_TYPE_TEXT = 1;
    /**
     * 消息类型:语音类型
     */
    public final static int MESSAGE_TYPE_VOICE = 3;
    /**
     * 消息类型:图片类型
     */
    public final static int MESSAGE_TYPE_IMAGE = 2;
    /**
     * 消息类型:动图类型
     */
    public final static int MESSAGE_TYPE_DYNAMIC_IMAGE = 6;
    /**
     * 消息类型:视频类型
     */
    public final static int MESSAGE_TYPE_VIDEO = 4;
    /**
     * 消息类型:系统通知类型
     */
    public final static int MESSAGE_TYPE_SYSTEM = 5;
    /**
     * 消息类型:提示语
     */
    public final static int MESSAGE_TYPE_SYSTEM_TIP = 101;

    /**
     * 消息类型:撤回请求
     */
    public final static int MESSAGE_TYPE_RECALL = 201;

    /**
     * 消息类型:撤回成功
     */
    public final static int MESSAGE_TYPE_RECALL_SUCCESS = 202;

    /**
     * 消息类型:错误提示语
     */
    public final static int MESSAGE_TYPE_ERROR_TIP = 102;

    /**
     * 未知消息类型
     */
    public final static int MESSAGE_TYPE_UNKNOW = -1;


    /**
     * 主键
     */
    private Long id;
    /**
     * 消息ID
     */
    private Long msgId = 0L;
    /**
     * 消息本地唯一FLAG
     */
    private String flag = "";
    /**
     * 消息类型
     */
    private Integer type = 1;
    /**
     * 是否为当前用户发送的(true:是,false:否)
     */
    private Boolean isSend = false;
    /**
     * 发送状态
     */
    private Integer status = 0;
    /**
     * 是否已送达
     */
    private Boolean isDeliver = false;
    /**
     * 是否已读
     */
    private Integer isRead = 0;
    /**
     * 是否已读附件
     */
    private Integer isReadedAttachment = 0;
    /**
     * 发送者信息
     */
    private Sender senderInfo;

    /**
     * 聊天者类型
     */
    private Integer chaterType = 1;
    /**
     * 聊天者ID
     */
    private Long chaterId = 0L;
    /**
     * 发送者ID
     */
    private Long senderId = 0L;
    /**
     * 消息原始类型，兼容消息类型的扩展，例如撤回操作
     */
    private Integer originalType = 0;
    /**
     * 发送时间
     */
    private Long time = 0L;
    /**
     * 消息内容
     */
    private String content = "";
    /**
     * 阅后即焚时间
     */
    private Integer snapchatTime = 0;
    /**
     * 阅后即焚是否已读
     */
    private Boolean isSnapchated = false;
    /**
     * 消息内容BYTES
     */
    private String contentBytes = "";
    /**
     * 是否需要重试
     */
    private Boolean isRetry = false;


    /**
     * Decoded forms of content, filled on the first call of the matching getter and reused
     * afterwards. The image and dynamic image caches are separate fields even though both hold
     * ImageMessageContent, so each getter decodes its own copy.
     */
    private VoiceMessageContent mVoiceMessageContentBean = null;
    private ImageMessageContent mImageMessageContentBean = null;
    private ImageMessageContent mDynamicImageMessageContentBean = null;
    private VideoMessageContent mVideoMessageContentBean = null;
    private TipMessageContent mTipMessageContentBean = null;

    /**
     * Fields keep their declared defaults, such as type 1 (text), status 0 (sending), msgId 0 and
     * empty flag and content strings.
     */
    public MessageModel() {

    }


    /**
     * Restores every stored column in one call. The decoded-content caches are not set here and
     * start null, so each typed getter decodes content on its first use.
     */
    public MessageModel(Long id, Long msgId, String flag, Integer type, Boolean isSend, Integer status,
                        Boolean isDeliver, Integer isRead, Integer isReadedAttachment, Sender senderInfo,
                        Integer chaterType, Long chaterId, Long senderId, Integer originalType, Long time,
                        String content, Integer snapchatTime, Boolean isSnapchated, String contentBytes,
                        Boolean isRetry) {
        super();
        this.id = id;
        this.msgId = msgId;
        this.flag = flag;
        this.type = type;
        this.isSend = isSend;
        this.status = status;
        this.isDeliver = isDeliver;
        this.isRead = isRead;
        this.isReadedAttachment = isReadedAttachment;
        this.senderInfo = senderInfo;
        this.chaterType = chaterType;
        this.chaterId = chaterId;
        this.senderId = senderId;
        this.originalType = originalType;
        this.time = time;
        this.content = content;
        this.snapchatTime = snapchatTime;
        this.isSnapchated = isSnapchated;
        this.contentBytes = contentBytes;
        this.isRetry = isRetry;
    }


    /**
     * 创建一条文本消息
     */
    public static MessageModel createTextMessage(String content, long time, int chaterType, long chaterId, long senderId) {
        // Builds an outgoing text message. content holds the raw text rather than JSON, and status
        // starts at STATUS_SENDING because there is no attachment stage.
        MessageModel message = new MessageModel();
        // id and flag come from two separate System.nanoTime() calls, so the flag string usually
        // differs from the id. msgId stays 0 until a server id is set later through setMsgId.
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.senderId = senderId;
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_TEXT;
        message.content = content;
        message.status = STATUS_SENDING;
        message.time = time;
        message.isRead = 0;
        // isSend true makes getItemType pick the LOCAL_TYPE_MYSELF_* codes for this message.
        message.isSend = true;
        return message;
    }

    /**
     * 创建一条语音消息
     */
    public static MessageModel createVoiceMessage(int recordTime, String recordFile, int[] highDArr, long time, int chaterType, long chaterId, long senderId) {
        // Packs recording length, waveform samples and file location into a VoiceMessageContent,
        // which is then stored as JSON in content.
        VoiceMessageContent mVoiceMessageContentBean = new VoiceMessageContent();
        mVoiceMessageContentBean.recordTime = recordTime;
        // Samples are kept only when there are more than 100 of them. A null array, or one of
        // exactly 100, leaves both sample fields unset. With 101 samples the array is stored
        // together with the array AudioSampleUtils derives from it and recordTime.
        if (highDArr != null && highDArr.length > 100) {
            mVoiceMessageContentBean.highDArr = highDArr;
            mVoiceMessageContentBean.localHighDArr = AudioSampleUtils.INSTANCE.adjustedSamples(highDArr, recordTime);
        }
        if (recordFile.startsWith("file://")) {
            mVoiceMessageContentBean.recordFileBackupUri = recordFile;
        } else {
            mVoiceMessageContentBean.recordFileUri = recordFile;
        }


        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.senderId = senderId;
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_VOICE;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mVoiceMessageContentBean);
        // Attachment messages start at STATUS_ATTACHMENT_PROCESSING (99) rather than at
        // STATUS_SENDING (0), which the text factory uses.
        message.status = STATUS_ATTACHMENT_PROCESSING;
        message.time = time;
        message.isRead = 0;
        message.isSend = true;
        return message;
    }

    /**
     * 创建一条图片消息
     */
    public static MessageModel createImageMessage(String imageLocalUri, String imageLocalUriThum, int width, int height, boolean isChacho, long time, int chaterType, long chaterId, long senderId) {
        ImageMessageContent mImageMessageContentBean = new ImageMessageContent();
        mImageMessageContentBean.width = width;
        mImageMessageContentBean.height = height;
        if (imageLocalUri.startsWith("file://")) {
            mImageMessageContentBean.imageFileBackupUri = imageLocalUri;
        } else {
            mImageMessageContentBean.imageFileUri = imageLocalUri;
        }
        if (imageLocalUriThum.startsWith("file://")) {
            mImageMessageContentBean.imageThumbFileBackupUri = imageLocalUriThum;
        } else {
            mImageMessageContentBean.imageThumbFileUri = imageLocalUriThum;
        }


        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.senderId = senderId;
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_IMAGE;
        // When isChacho is true the message gets a snapchatTime of 3000. When it is false the
        // message keeps the default 0, and getChatContentDescribe treats only values above 0 as
        // the snapchat kind.
        if (isChacho) {
            message.snapchatTime = 3000;
        }
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mImageMessageContentBean);
        message.status = STATUS_ATTACHMENT_PROCESSING;
        message.time = time;
        message.isRead = 0;
        message.isSend = true;
        return message;
    }


    /**
     * 创建一条视频消息
     */
    public static MessageModel createVideoMessage(String videoLocalUri, String videoLocalUriThum, int width, int height, int time, boolean isChacho, long dateLine, int chaterType, long chaterId, long senderId) {
        // The time parameter here is the video duration, stored in the content bean, while
        // dateLine becomes the message time further down.
        VideoMessageContent mVoiceMessageContentBean = new VideoMessageContent();
        mVoiceMessageContentBean.width = width;
        mVoiceMessageContentBean.height = height;
        mVoiceMessageContentBean.duration = time;
        if (videoLocalUri.startsWith("file://")) {
            mVoiceMessageContentBean.videoFileBackupUri = videoLocalUri;
        } else {
            mVoiceMessageContentBean.videoFileUri = videoLocalUri;
        }
        if (videoLocalUriThum.startsWith("file://")) {
            mVoiceMessageContentBean.thumbFileBackupUri = videoLocalUriThum;
        } else {
            mVoiceMessageContentBean.thumbFileUri = videoLocalUriThum;
        }

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.senderId = senderId;
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_VIDEO;
        // Same 3000 snapchatTime rule as createImageMessage.
        if (isChacho) {
            message.snapchatTime = 3000;
        }
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mVoiceMessageContentBean);
        message.status = STATUS_ATTACHMENT_PROCESSING;
        message.time = dateLine;
        message.isRead = 0;
        message.isSend = true;
        return message;
    }


    /**
     * 创建一条动图消息
     */
    public static MessageModel createDynamicImageMessage(String localFilePath, String localUriThum, int width, int height, long time, int chaterType, long chaterId, long senderId) {
        // Builds an outgoing dynamic image with the same ImageMessageContent layout as
        // createImageMessage. It has no snapchat option and is tagged MESSAGE_TYPE_DYNAMIC_IMAGE,
        // so the dynamic image getter and row codes apply to it.
        ImageMessageContent mImageMessageContentBean = new ImageMessageContent();
        mImageMessageContentBean.width = width;
        mImageMessageContentBean.height = height;
        if (localFilePath.startsWith("file://")) {
            mImageMessageContentBean.imageFileBackupUri = localFilePath;
        } else {
            mImageMessageContentBean.imageFileUri = localFilePath;
        }
        if (localUriThum.startsWith("file://")) {
            mImageMessageContentBean.imageThumbFileBackupUri = localUriThum;
        } else {
            mImageMessageContentBean.imageThumbFileUri = localUriThum;
        }

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.senderId = senderId;
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_DYNAMIC_IMAGE;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mImageMessageContentBean);
        message.status = STATUS_ATTACHMENT_PROCESSING;
        message.time = time;
        message.isRead = 0;
        message.isSend = true;
        return message;
    }


    /**
     * 解析一条文本消息
     */
    public static MessageModel parseTextMessage(long msgId, String content, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        // Builds an incoming text message from server fields. Unlike the create methods it sets
        // msgId from the server and attaches a Sender built from id, icon and name, and it leaves
        // status at its default 0.
        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_TEXT;
        message.content = content;
        message.time = time;
        message.isRead = 0;
        // isSend false selects the LOCAL_TYPE_OTHER_* branch of getItemType.
        message.isSend = false;
        return message;
    }

    /**
     * 解析一条语音消息
     */
    public static MessageModel parseVoiceMessage(long msgId, int recordTime, String recordFileUri, int[] highDArr, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        VoiceMessageContent mVoiceMessageContentBean = new VoiceMessageContent();
        mVoiceMessageContentBean.recordTime = recordTime;
        mVoiceMessageContentBean.recordFileUri = recordFileUri;
        // Same rule as createVoiceMessage: more than 100 samples are needed before the waveform
        // arrays are kept.
        if (highDArr != null && highDArr.length > 100) {
            mVoiceMessageContentBean.highDArr = highDArr;
            mVoiceMessageContentBean.localHighDArr = AudioSampleUtils.INSTANCE.adjustedSamples(highDArr, recordTime);
        }

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_VOICE;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mVoiceMessageContentBean);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }

    /**
     * 解析一条图片类型
     */
    public static MessageModel parseImageMessage(long msgId, String localFileUri, String localUriThum, int width, int height, int isChacho, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        ImageMessageContent mImageMessageContentBean = new ImageMessageContent();
        mImageMessageContentBean.imageFileUri = localFileUri;
        mImageMessageContentBean.imageThumbFileUri = localUriThum;
        mImageMessageContentBean.width = width;
        mImageMessageContentBean.height = height;

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_IMAGE;
        // The int isChacho is copied unchanged into snapchatTime. Any value above 0 marks the
        // image as snapchat in getChatContentDescribe, so 5 counts and 0 does not.
        message.snapchatTime = isChacho;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mImageMessageContentBean);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }


    /**
     * 解析一条动图类型
     */
    public static MessageModel parseDynamicImageMessage(long msgId, String uri, String uriThum, int width, int height, int isChacho, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        // Mirrors parseImageMessage but tags the message as MESSAGE_TYPE_DYNAMIC_IMAGE, so it is
        // decoded through getDynamicImageMessageContent.
        ImageMessageContent mImageMessageContentBean = new ImageMessageContent();
        mImageMessageContentBean.imageFileUri = uri;
        mImageMessageContentBean.imageThumbFileUri = uriThum;
        mImageMessageContentBean.width = width;
        mImageMessageContentBean.height = height;

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_DYNAMIC_IMAGE;
        message.snapchatTime = isChacho;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mImageMessageContentBean);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }

    /**
     * 解析一条视频消息
     */
    public static MessageModel parseVideoMessage(long msgId, String uri, String uriThum, int width, int height, int duration, long size, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        // Unlike createVideoMessage, this also records the file size, and it takes no snapchat
        // parameter.
        VideoMessageContent mVoiceMessageContentBean = new VideoMessageContent();
        mVoiceMessageContentBean.videoFileUri = uri;
        mVoiceMessageContentBean.thumbFileUri = uriThum;
        mVoiceMessageContentBean.width = width;
        mVoiceMessageContentBean.height = height;
        mVoiceMessageContentBean.size = size;
        mVoiceMessageContentBean.duration = duration;

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_VIDEO;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mVoiceMessageContentBean);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }


    /**
     * 解析一条系统TIP类型
     */
    public static MessageModel parseSystemTipMessage(long msgId, String msg, String linkLabel, String url, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        // Builds an incoming tip whose content is a TipMessageContent holding the tip text plus a
        // link label and link address, all serialized to JSON.
        TipMessageContent mContentBean = new TipMessageContent();
        mContentBean.msgTip = msg;
        mContentBean.linkLabel = linkLabel;
        mContentBean.link = url;

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_SYSTEM_TIP;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mContentBean);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }

    /**
     * 解析一条错误TIP类型
     */
    public static MessageModel parseErrorTipMessage(String msg, long errorCode, long time, int chaterType, long chaterId, long senderId) {
        // Builds an error tip from a message and an error code. No server id is passed in and no
        // Sender is attached.
        TipMessageContent mContentBean = new TipMessageContent();
        mContentBean.errorCode = errorCode;
        mContentBean.msgTip = msg;

        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        // msgId is filled from a fresh nanoTime value, so it is non-zero here. The create methods,
        // by contrast, leave msgId at 0.
        message.msgId = System.nanoTime();
        message.senderId = senderId;
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.type = MESSAGE_TYPE_ERROR_TIP;
        message.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(mContentBean);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }


    /**
     * 解析一条未知消息
     */
    public static MessageModel parseUnKnowMessage(long msgId, int typeOriginal, final byte[] content, long time, int chaterType, long chaterId, String senderName, String senderIcon, long senderId) {
        // Keeps a message of a type this class has no branch for. type becomes
        // MESSAGE_TYPE_UNKNOW, the incoming type is kept in originalType, and content stays empty.
        MessageModel message = new MessageModel();
        message.id = System.nanoTime();
        message.flag = String.valueOf(System.nanoTime());
        message.msgId = msgId;
        message.senderId = senderId;
        message.senderInfo = new Sender(senderId, senderIcon, senderName);
        message.chaterType = chaterType;
        message.chaterId = chaterId;
        message.originalType = typeOriginal;
        message.type = MESSAGE_TYPE_UNKNOW;
        // The raw payload is Base64-encoded with NO_WRAP, which gives a single line with no line
        // breaks, so it fits the string column contentBytes.
        message.contentBytes = Base64.encodeToString(content, Base64.NO_WRAP);
        message.time = time;
        message.isRead = 0;
        message.isSend = false;
        return message;
    }

    /**
     * 得到文字消息实体
     */
    public String getTextMessageContent() {
        // Text messages keep plain text in content, so no decoding is needed here.
        return content;
    }

    /**
     * 得到语音消息实体
     */
    public VoiceMessageContent getVoiceMessageContent() {
        // Decodes only when the cache is null and content is non-empty; empty content returns null
        // without parsing. If content does not parse, fromJson returns null, the cache stays null
        // and the next call tries again.
        if (mVoiceMessageContentBean == null && !TextUtils.isEmpty(content)) {
            mVoiceMessageContentBean = fromJson(content, VoiceMessageContent.class);
        }
        return mVoiceMessageContentBean;
    }

    public void setVoiceMessageContent(VoiceMessageContent voiceMessageContentBean) {
        // Writes the bean to content as JSON, then clears and re-reads the cache. The cached
        // object is therefore one decoded from the new JSON, not the instance passed in, so later
        // changes to that instance are not seen by getters.
        this.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(voiceMessageContentBean);
        mVoiceMessageContentBean = null;
        mVoiceMessageContentBean = getVoiceMessageContent();
    }

    /**
     * 得到图片消息实体
     */
    public ImageMessageContent getImageMessageContent() {
        // Same lazy decode rule as getVoiceMessageContent, cached in the image field.
        if (mImageMessageContentBean == null && !TextUtils.isEmpty(content)) {
            mImageMessageContentBean = fromJson(content, ImageMessageContent.class);
        }
        return mImageMessageContentBean;
    }

    public void setImageMessageContent(ImageMessageContent imageMessageContentBean) {
        // Same write-then-redecode order as setVoiceMessageContent. Clearing the cache first is
        // what forces getImageMessageContent to parse the new content instead of returning the old
        // bean.
        this.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(imageMessageContentBean);
        mImageMessageContentBean = null;
        mImageMessageContentBean = getImageMessageContent();
    }

    /**
     * 得到提示消息实体
     */
    public TipMessageContent getTipMessageContentBean() {
        // Serves both system tips and error tips, since the factories for both store a
        // TipMessageContent.
        if (mTipMessageContentBean == null && !TextUtils.isEmpty(content)) {
            mTipMessageContentBean = fromJson(content, TipMessageContent.class);
        }
        return mTipMessageContentBean;
    }

    public void setTipMessageContentBean(TipMessageContent tipMessageContentBean) {
        // Same write-then-redecode pattern as the other typed setters.
        this.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(tipMessageContentBean);
        mTipMessageContentBean = null;
        mTipMessageContentBean = getTipMessageContentBean();
    }

    /**
     * 得到视频消息实体
     */
    public VideoMessageContent getVideoMessageContent() {
        // Same lazy decode rule, cached in the video field.
        if (mVideoMessageContentBean == null && !TextUtils.isEmpty(content)) {
            mVideoMessageContentBean = fromJson(content, VideoMessageContent.class);
        }
        return mVideoMessageContentBean;
    }

    public void setVideoMessageContent(VideoMessageContent videoMessageContentBean) {
        this.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(videoMessageContentBean);
        mVideoMessageContentBean = null;
        mVideoMessageContentBean = getVideoMessageContent();
    }


    /**
     * 得到动图消息实体
     */
    public ImageMessageContent getDynamicImageMessageContent() {
        // Decodes into its own cache field, separate from getImageMessageContent's, even though
        // the JSON shape is the same.
        if (mDynamicImageMessageContentBean == null && !TextUtils.isEmpty(content)) {
            mDynamicImageMessageContentBean = fromJson(content, ImageMessageContent.class);
        }
        return mDynamicImageMessageContentBean;
    }

    /**
     * Refreshes only the dynamic image cache. A bean cached earlier by getImageMessageContent is
     * not updated by this call.
     */
    public void setDynamicImageMessageContent(ImageMessageContent imageMessageContentBean) {
        this.content = GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(imageMessageContentBean);
        mDynamicImageMessageContentBean = null;
        mDynamicImageMessageContentBean = getDynamicImageMessageContent();
    }


    /**
     * 获得简单的消息内容
     */
    public String getSimpleContent() {
        // Returns the text itself for text messages and a file address for the four attachment
        // types. Every other type, including tips, recalls and unknown messages, yields an empty
        // string.
        if (this.type == MESSAGE_TYPE_TEXT) {
            return content;
        } else if (this.type == MESSAGE_TYPE_VOICE) {
            VoiceMessageContent voice = getVoiceMessageContent();
            return simpleUri(voice.recordFileUri, voice.recordFileBackupUri);
        } else if (this.type == MESSAGE_TYPE_IMAGE) {
            ImageMessageContent image = getImageMessageContent();
            return simpleUri(image.imageFileUri, image.imageFileBackupUri);
        } else if (this.type == MESSAGE_TYPE_DYNAMIC_IMAGE) {
            ImageMessageContent dynamicImage = getDynamicImageMessageContent();
            return simpleUri(dynamicImage.imageFileUri, dynamicImage.imageFileBackupUri);
        } else if (this.type == MESSAGE_TYPE_VIDEO) {
            VideoMessageContent video = getVideoMessageContent();
            return simpleUri(video.videoFileUri, video.videoFileBackupUri);
        } else {
            return "";
        }
    }


    /**
     * Uses the primary URI when set, otherwise the backup URI of a local file not yet uploaded.
     */
    private static String simpleUri(String uri, String backupUri) {
        String value = uri != null ? uri : backupUri;
        return value == null ? "" : value.replace("http://", "");
    }

    /**
     * Any exception thrown while parsing becomes a null return instead of propagating; the lazy
     * getters rely on this to leave their cache null.
     */
    private <T> T fromJson(String json, Class<T> mClass) {
        try {
            return GsonInstanceCreater.INSTANCE.getDefaultGson().fromJson(json, mClass);
        } catch (Exception e) {
            return null;
        }
    }

    public int getDurationTime() {
        // Only voice messages report a length, read from recordTime in the decoded bean; every
        // other type returns 0.
        if (this.type == MESSAGE_TYPE_VOICE) {
            return getVoiceMessageContent().recordTime;
        }
        return 0;
    }

    /**
     * Chooses the row code from isSend first, then from type. For example, a received voice
     * message (isSend false, type 3) returns LOCAL_TYPE_OTHER_VOICE, and a sent error tip (type
     * 102) returns LOCAL_TYPE_TIP.
     */
    @Override
    public int getItemType() {
        //如果是自己发的消息
        if (this.isSend) {
            if (this.type == MESSAGE_TYPE_TEXT) {
                return LOCAL_TYPE_MYSELF_TEXT;
            } else if (this.type == MESSAGE_TYPE_IMAGE) {
                return LOCAL_TYPE_MYSELF_IMAGE;
            } else if (this.type == MESSAGE_TYPE_DYNAMIC_IMAGE) {
                return LOCAL_TYPE_MYSELF_DYNAMIC_IMAGE;
            } else if (this.type == MESSAGE_TYPE_VIDEO) {
                return LOCAL_TYPE_MYSELF_VIDEO;
            } else if (this.type == MESSAGE_TYPE_VOICE) {
                return LOCAL_TYPE_MYSELF_VOICE;
            } else if (this.type == MESSAGE_TYPE_RECALL) {
                return LOCAL_TYPE_MYSELF_RECALL;
            } else if (this.type == MESSAGE_TYPE_RECALL_SUCCESS) {
                return LOCAL_TYPE_MYSELF_RECALL;
            } else if (this.type == MESSAGE_TYPE_SYSTEM_TIP) {
                return LOCAL_TYPE_TIP;
            } else if (this.type == MESSAGE_TYPE_ERROR_TIP) {
                return LOCAL_TYPE_TIP;
            } else {
                // Reached by any type not matched above, such as MESSAGE_TYPE_SYSTEM (5) or
                // MESSAGE_TYPE_UNKNOW (-1).
                return LOCAL_TYPE_MYSELF_UNKNOW;
            }

        } else {
            if (this.type == MESSAGE_TYPE_TEXT) {
                return LOCAL_TYPE_OTHER_TEXT;
            } else if (this.type == MESSAGE_TYPE_IMAGE) {
                return LOCAL_TYPE_OTHER_IMAGE;
            } else if (this.type == MESSAGE_TYPE_DYNAMIC_IMAGE) {
                return LOCAL_TYPE_OTHER_DYNAMIC_IMAGE;
            } else if (this.type == MESSAGE_TYPE_VIDEO) {
                return LOCAL_TYPE_OTHER_VIDEO;
            } else if (this.type == MESSAGE_TYPE_VOICE) {
                return LOCAL_TYPE_OTHER_VOICE;
            } else if (this.type == MESSAGE_TYPE_RECALL) {
                // The recall request and recall success types both produce the same OTHER recall
                // row.
                return LOCAL_TYPE_OTHER_RECALL;
            } else if (this.type == MESSAGE_TYPE_RECALL_SUCCESS) {
                return LOCAL_TYPE_OTHER_RECALL;
            } else if (this.type == MESSAGE_TYPE_SYSTEM_TIP) {
                return LOCAL_TYPE_TIP;
            } else if (this.type == MESSAGE_TYPE_ERROR_TIP) {
                return LOCAL_TYPE_TIP;
            } else {
                return LOCAL_TYPE_OTHER_UNKNOW;
            }
        }
    }


    /**
     * True for exactly the four types whose factories store file addresses in content. Text, tips,
     * recalls and unknown messages return false.
     */
    public boolean hasAttachment() {
        return this.getType() == MESSAGE_TYPE_IMAGE ||
                this.getType() == MESSAGE_TYPE_DYNAMIC_IMAGE ||
                this.getType() == MESSAGE_TYPE_VOICE ||
                this.getType() == MESSAGE_TYPE_VIDEO;
    }

    /**
     * Builds the short preview text. Text, recall and recall-success messages return content
     * unchanged, and system tips return the tip text from the decoded bean. Attachment types
     * return a label from string resources, and anything else, error tips included, gets the
     * unknown-message label.
     */
    public String getChatContentDescribe() {
        if (this.getType() == MESSAGE_TYPE_TEXT) {
            return content;
        } else if (this.getType() == MESSAGE_TYPE_IMAGE) {
            // An image with snapchatTime above 0 shows the snapchat label instead of the picture
            // label; the null check covers rows whose snapchatTime column is null.
            if (this.snapchatTime != null && this.snapchatTime > 0) {
                return Power.INSTANCE.res().getString(R.string.eim_sdk_snapchat_sign);
            } else {
                return Power.INSTANCE.res().getString(R.string.eim_sdk_picture_sign);
            }
        } else if (this.getType() == MESSAGE_TYPE_DYNAMIC_IMAGE) {
            return Power.INSTANCE.res().getString(R.string.eim_sdk_dynamic_picture_sign);
        } else if (this.getType() == MESSAGE_TYPE_VIDEO) {
            // Video messages use the eim_sdk_picture_dynamic_sign resource, a different key from
            // the one used for dynamic images above.
            return Power.INSTANCE.res().getString(R.string.eim_sdk_picture_dynamic_sign);
        } else if (this.getType() == MESSAGE_TYPE_VOICE) {
            return Power.INSTANCE.res().getString(R.string.eim_sdk_voice_sign);
        } else if (this.getType() == MESSAGE_TYPE_RECALL) {
            return content;
        } else if (this.getType() == MESSAGE_TYPE_RECALL_SUCCESS) {
            return content;
        } else if (this.getType() == MESSAGE_TYPE_SYSTEM_TIP) {
            return getTipMessageContentBean().msgTip;
        } else {
            return Power.INSTANCE.res().getString(R.string.eim_sdk_unkown_message_sign);
        }
    }


    /**
     * Two messages are equal only when both msgId and id match, compared with Objects.equals so
     * nulls are handled. Every factory takes id from nanoTime, so two messages parsed from the
     * same server message are not equal unless one id is copied onto the other.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MessageModel)) {
            return false;
        }
        MessageModel direntry = (MessageModel) obj;
        return Objects.equals(direntry.msgId, this.msgId) && Objects.equals(direntry.id, this.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal messages always produce equal
        // hash codes.
        return Objects.hash(msgId, id);
    }

    /**
     * 主键
     */
    public Long getId() {
        return this.id;
    }

    /**
     * 主键
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 消息ID
     */
    public Long getMsgId() {
        return this.msgId;
    }

    /**
     * 消息ID
     */
    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }


    /**
     * 消息本地唯一FLAG
     */
    public String getFlag() {
        return this.flag;
    }

    /**
     * 消息本地唯一FLAG
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 消息类型
     */
    public Integer getType() {
        return this.type;
    }

    /**
     * 消息类型
     */
    public void setType(Integer type) {
        // Changing type does not clear the decoded caches; the typed getter for the new type
        // decodes content on its first call.
        this.type = type;
    }

    /**
     * 是否为当前用户发送的(true:是,false:否)
     */
    public Boolean getIsSend() {
        return this.isSend;
    }

    /**
     * 是否为当前用户发送的(true:是,false:否)
     */
    public void setIsSend(Boolean isSend) {
        // Switches getItemType between the MYSELF and OTHER codes for this message.
        this.isSend = isSend;
    }

    /**
     * 发送状态
     */
    public Integer getStatus() {
        return this.status;
    }

    /**
     * 发送状态
     */
    public void setStatus(Integer status) {
        // The factories set 0 for text, 99 for outgoing attachments, and leave incoming messages
        // at the default 0; the remaining STATUS_* values are assigned through this setter.
        this.status = status;
    }


    /**
     * 是否已送达
     */
    public Boolean getIsDeliver() {
        return this.isDeliver;
    }

    /**
     * 是否已送达
     */
    public void setIsDeliver(Boolean isDeliver) {
        this.isDeliver = isDeliver;
    }

    /**
     * 是否已读
     */
    public Integer getIsRead() {
        return this.isRead;
    }

    /**
     * 是否已读
     */
    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    /**
     * 是否已读附件
     */
    public Integer getIsReadedAttachment() {
        return this.isReadedAttachment;
    }

    /**
     * 是否已读附件
     */
    public void setIsReadedAttachment(Integer isReadedAttachment) {
        this.isReadedAttachment = isReadedAttachment;
    }

    /**
     * 发送者信息
     */
    public Sender getSenderInfo() {
        return this.senderInfo;
    }

    /**
     * 发送者信息
     */
    public void setSenderInfo(Sender senderInfo) {
        this.senderInfo = senderInfo;
    }

    public Integer getChaterType() {
        return this.chaterType;
    }

    public void setChaterType(Integer chaterType) {
        this.chaterType = chaterType;
    }

    public Long getChaterId() {
        return this.chaterId;
    }

    public void setChaterId(Long chaterId) {
        this.chaterId = chaterId;
    }

    public Long getSenderId() {
        return this.senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    /**
     * 消息原始类型，兼容消息类型的扩展，例如撤回操作
     */
    public Integer getOriginalType() {
        // parseUnKnowMessage stores the incoming type here, while type itself is set to
        // MESSAGE_TYPE_UNKNOW.
        return this.originalType;
    }

    /**
     * 消息原始类型，兼容消息类型的扩展，例如撤回操作
     */
    public void setOriginalType(Integer originalType) {
        this.originalType = originalType;
    }

    /**
     * 发送时间
     */
    public Long getTime() {
        return this.time;
    }

    /**
     * 发送时间
     */
    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * 消息内容
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 消息内容
     */
    public void setContent(String content) {
        // Assigns content only. Beans cached by earlier getter calls are left as they were,
        // whereas the typed setters above refresh their own cache.
        this.content = content;
    }

    /**
     * 阅后即焚时间
     */
    public Integer getSnapchatTime() {
        return this.snapchatTime;
    }

    /**
     * 阅后即焚时间
     */
    public void setSnapchatTime(Integer snapchatTime) {
        // The create factories set 3000 for outgoing snapchat media, and the parse factories copy
        // the incoming int unchanged; getChatContentDescribe treats any value above 0 as snapchat.
        this.snapchatTime = snapchatTime;
    }

    /**
     * 阅后即焚是否已读
     */
    public Boolean getIsSnapchated() {
        return this.isSnapchated;
    }

    /**
     * 阅后即焚是否已读
     */
    public void setIsSnapchated(Boolean isSnapchated) {
        this.isSnapchated = isSnapchated;
    }

    /**
     * 消息内容BYTES
     */
    public String getContentBytes() {
        return this.contentBytes;
    }

    /**
     * 消息内容BYTES
     */
    public void setContentBytes(String contentBytes) {
        // parseUnKnowMessage fills this with the NO_WRAP Base64 form of the raw payload; every
        // other factory leaves it as the empty default.
        this.contentBytes = contentBytes;
    }


    /**
     * 是否需要重试
     */
    public Boolean getIsRetry() {
        return this.isRetry;
    }

    /**
     * 是否需要重试
     */
    public void setIsRetry(Boolean isRetry) {
        this.isRetry = isRetry;
    }
}
