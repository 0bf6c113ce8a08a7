/*
 * Uploads local files to object storage. Each public method picks an attachType and spaceType pair
 * and calls uploadFile. If no credentials are cached, uploadFile first posts to /sys/getOSSToken
 * and stores the bucket, endpoint and STS credentials in the object's fields. uploadFile2 then
 * posts to /sys/getUploadUrl to get a fileId and url, puts the file under fileId, and hands back
 * the url. A service failure clears the cached credentials, so the next upload fetches a new
 * token.
 */
package eim.tech.social.sdk.lib.network.oss

import android.app.Application

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.lib.base.BaseApplication
import eim.tech.social.sdk.lib.base.power.Power

import org.json.JSONObject

object AliOssManager : IOSSUpload {

    /**
     * ossBucket and ossEndpoint stay empty until a token response fills them. optString also
     * leaves them empty when a key is missing.
     */
    private var ossBucket: String = ""
    private var ossEndpoint: String = ""
    /**
     * When this is null, the next upload requests a token first. It is reset to null only by a
     * service exception in onFailure.
     */
    private var credentialProvider: OSSStsTokenCredentialProvider? = null



    /**
     * 上传聊天图片
     */
    override fun uploadChatImage(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        // Chat image: attachType 1 (image), spaceType 2 (session file). The other public methods
        // differ only in these two numbers.
        uploadFile(filePath, 1, 2, progressCallback, complete, error)
    }


    /**
     * 上传聊天视频
     */
    override fun uploadChatVideo(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        uploadFile(filePath, 3, 2, progressCallback, complete, error)
    }


    /**
     * 上传聊天声音
     */
    override fun uploadChatAudio(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        uploadFile(filePath, 2, 2, progressCallback, complete, error)
    }


    /**
     * 上传聊天文件
     */
    override fun uploadChatFile(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        uploadFile(filePath, 4, 2, progressCallback, complete, error)
    }


    /**
     * 上传公共图片文件
     */
    override fun uploadCommonImage(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        // Common image: attachType 1 with spaceType 1 (public file), against 2 for the chat
        // variant.
        uploadFile(filePath, 1, 1, progressCallback, complete, error)
    }

    /**
     * 上传公共视频文件
     */
    override fun uploadCommonVideo(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        uploadFile(filePath, 3, 1, progressCallback, complete, error)
    }

    /**
     * 上传公共音频文件
     */
    override fun uploadCommonAudio(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        uploadFile(filePath, 2, 1, progressCallback, complete, error)
    }

    /**
     * 上传公共文件
     */
    override fun uploadCommonFile(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        uploadFile(filePath, 4, 1, progressCallback, complete, error)
    }


    private fun uploadFile(
        filePath: String,
        attachType: Int,//上传类型, 1-图片,2-语音,3-视频,4-文件
        spaceType: Int,//归档位置, 1:公共文件 2:会话文件
        progressCallback: ((Long, Long) -> Unit)? = null,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        try {
            // When BaseApplication.app is null, this returns without calling complete or error.
            val application = BaseApplication.app ?: return
            // With cached credentials, the token request is skipped and the upload goes straight
            // to uploadFile2.
            if (credentialProvider != null) {
                uploadFile2(
                    application,
                    filePath,
                    attachType,
                    spaceType,
                    progressCallback,
                    complete,
                    error
                )
            } else {
                // Each upload that starts while no credentials are cached sends its own token
                // request, and each response overwrites the shared fields.
                Power.network().post(
                    Constant.Config.BIZ_HOST,
                    "/sys/getOSSToken",
                    EIMSDKManager.getClientInfoJsonStr(),
                    "",
                    { response ->
                        val tokenJson = JSONObject(response)
                        ossBucket = tokenJson.optString("ossBucket")
                        ossEndpoint = tokenJson.optString("ossEndpoint")
                        // The provider is built from the three STS values. Missing keys become
                        // empty strings.
                        credentialProvider = OSSStsTokenCredentialProvider(
                            tokenJson.optString("accessKeyId"),
                            tokenJson.optString("accessKeySecret"),
                            tokenJson.optString("securityToken")
                        )
                        uploadFile2(
                            application,
                            filePath,
                            attachType,
                            spaceType,
                            progressCallback,
                            complete,
                            error
                        )
                    },
                    { error() })
            }
        } catch (e: Exception){
            // An exception thrown while setting up the request is reported through error.
            error()
        }
    }

    /**
     * Needs credentialProvider, ossBucket and ossEndpoint to be set, either from the cache or from
     * the token response just handled.
     */
    private fun uploadFile2(
        application: Application,
        filePath: String,
        attachType: Int,//上传类型, 1-图片,2-语音,3-视频,4-文件
        spaceType: Int,//归档位置, 1:公共文件 2:会话文件
        progressCallback: ((Long, Long) -> Unit)? = null,
        complete: (url: String) -> Unit,
        error: () -> Unit
    ) {
        // Binds the provider as it is now. If it is null, for example after a service failure
        // cleared it, neither complete nor error is called.
        credentialProvider?.let { credentialProvider ->
            Power.network()
                .post(
                    Constant.Config.BIZ_HOST,
                    "/sys/getUploadUrl",
                    EIMSDKManager.getClientInfoJsonStr(),
                    JSONObject().run {
                        // For uploadCommonVideo the body is {"attachType":3,"spaceType":1}.
                        put("attachType", attachType)
                        put("spaceType", spaceType)
                        toString()
                    },
                    { response2 ->
                        val json = JSONObject(response2)
                        // The server-issued fileId becomes the object key inside the bucket from
                        // the token response.
                        val request = PutObjectRequest(ossBucket, json.optString("fileId"), filePath)
                        // The SDK's (currentSize, totalSize) progress is passed through unchanged
                        // when a progressCallback was given.
                        request.progressCallback =
                            OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
                                progressCallback?.invoke(currentSize, totalSize)
                            }
                        // A new client is built for each upload, using the stored endpoint and the
                        // captured provider.
                        val client = newOSSClient(application, ossEndpoint, credentialProvider)
                        client.asyncPutObject(
                            request,
                            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                                override fun onSuccess(
                                    request: PutObjectRequest?,
                                    result: PutObjectResult?
                                ) {
                                    // Even on success, anything but status 200 counts as an error,
                                    // including a null result. Only a 200 hands the url from
                                    // getUploadUrl to complete.
                                    if (result?.statusCode != 200) {
                                        error()
                                    } else {
                                        complete(json.optString("url"))
                                    }
                                }

                                override fun onFailure(
                                    request: PutObjectRequest?,
                                    clientExcepion: ClientException?,
                                    serviceException: ServiceException?
                                ) {
                                    // Only a service-side failure drops the cached credentials. A
                                    // client exception alone keeps them for the next upload.
                                    if (serviceException != null) {
                                        this@AliOssManager.credentialProvider = null
                                    }
                                    error()
                                }
                            })
                    })
                { error() }
        }
    }


    private fun newOSSClient(
        application: Application,
        endpoint: String,
        credentialProvider: OSSStsTokenCredentialProvider
    ): OSSClient = OSSClient(
        application,
        endpoint,
        credentialProvider,
        ClientConfiguration().also {
            // Both timeouts are in milliseconds: 120 * 1000 = 120000, that is 120 s each.
            it.connectionTimeout = 120 * 1000
            it.socketTimeout = 120 * 1000
            it.maxConcurrentRequest = 5
            it.maxErrorRetry = 2
            it.isHttpDnsEnable = true
        }.also {
            // Log output is switched on again for each client built in debug, and is never
            // switched off here.
            if (BaseApplication.IS_DEBUG) {
                OSSLog.enableLog() // debug时打印调试日志
            }
        }
    )
}
