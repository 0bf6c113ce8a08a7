/*
 * Each attachment goes through the private upload step. That step either passes an already remote
 * address on, rejects an empty one, or calls the given network uploader. Its success callback
 * rewrites the content and calls saved, and its failure callback calls failed. The failed and
 * saved lambdas are shared by all branches, and both end in complete. For video, the thumbnail
 * upload starts only inside the video's success callback, so the two uploads run one after the
 * other.
 */
package eim.tech.social.sdk.biz.ui.message.manager

import android.net.Uri
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.dao.EventMessageModelDao
import eim.tech.social.sdk.biz.ui.message.db.model.MessageModel
import eim.tech.social.sdk.lib.base.power.Power

/**
 * Uploads a message's attachment (picture, GIF, voice, or video with its thumbnail) to the chat space,
 * writes the remote addresses into its content and its row, and hands back the updated message; on a
 * failed upload the message is marked failed and null is handed back. What is already remote is kept.
 */
object AttachmentUploadManager {

    fun uploadMsgAttachment(chatType: Int, msgModel: MessageModel, complete: (MessageModel?) -> Unit) {
        val network = Power.network()
        val failed = {
            SendMessageManager.sendMessageFail(chatType, msgModel.senderId, msgModel)
            complete(null)
        }
        // The update runs on the message DAO chosen by sender, chat type and chater. complete
        // receives the message only after the row is written, and a database error takes the
        // failed path.
        val saved = {
            DBManager.getMessageDao(msgModel.senderId, chatType, msgModel.chaterId).executeAsync(
                { dao: EventMessageModelDao? -> dao?.update(msgModel) }, { complete(msgModel) }, { failed() })
        }
        when (msgModel.type) {
            MessageModel.MESSAGE_TYPE_IMAGE, MessageModel.MESSAGE_TYPE_DYNAMIC_IMAGE -> {
                // Picks the content object that matches the type: imageMessageContent for
                // MESSAGE_TYPE_IMAGE, dynamicImageMessageContent otherwise.
                val image = msgModel.imageMessageContent.takeIf { msgModel.type == MessageModel.MESSAGE_TYPE_IMAGE }
                        ?: msgModel.dynamicImageMessageContent
                upload(image.imageFileUri, network::uploadChatImage, failed) { url ->
                    image.imageFileUri = url
                    // The thumbnail address is set to the same uploaded image.
                    image.imageThumbFileUri = url
                    if (msgModel.type == MessageModel.MESSAGE_TYPE_IMAGE) msgModel.imageMessageContent = image
                    else msgModel.dynamicImageMessageContent = image
                    saved()
                }
            }
            MessageModel.MESSAGE_TYPE_VOICE -> {
                val voice = msgModel.voiceMessageContent
                upload(voice.recordFileUri, network::uploadChatAudio, failed) { url ->
                    voice.recordFileUri = url
                    msgModel.voiceMessageContent = voice
                    saved()
                }
            }
            MessageModel.MESSAGE_TYPE_VIDEO -> {
                val video = msgModel.videoMessageContent
                upload(video.videoFileUri, network::uploadChatVideo, failed) { url ->
                    video.videoFileUri = url
                    // A thumbnail failure marks the message failed even though the video itself
                    // has been uploaded.
                    upload(video.thumbFileUri, network::uploadChatImage, failed) { thumb ->
                        video.thumbFileUri = thumb
                        msgModel.videoMessageContent = video
                        saved()
                    }
                }
            }
            else -> complete(msgModel)
        }
    }

    private fun upload(uri: String?, uploader: (String, ((Long, Long) -> Unit)?, (String) -> Unit, () -> Unit) -> Unit,
                       failed: () -> Unit, done: (String) -> Unit) {
        // A file URI whose path is /sdcard/a.jpg is uploaded as /sdcard/a.jpg, and a plain path
        // parses to itself. Any value starting with http, https included, is taken as remote and
        // not uploaded. The two-Long callback is always passed as null here.
        when {
            uri.isNullOrEmpty() -> failed()
            uri.startsWith("http") -> done(uri)
            else -> uploader(Uri.parse(uri).path ?: uri, null, done, failed)
        }
    }
}
