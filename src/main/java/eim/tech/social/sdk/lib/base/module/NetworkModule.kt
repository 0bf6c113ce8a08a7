/*
 * Sends asynchronous HTTP GET and POST requests through one shared OkHttp client and passes file
 * uploads straight on to AliOssManager. A POST body is a JSON object holding clientInfo and an
 * optional param, run through SignUtils.sign1 in mode 1 and framed with a 4-byte length. A 200
 * response is unframed, run through sign1 in mode 2 and parsed as JSON. HttpCallback delivers
 * every result and error on the UI thread through ThreadUtils, wrapping non-200 codes in
 * HttpException. For any URL without "/login/login" it may also call EIMSDKManager.logout or the
 * SDK callback's onException.
 */
package eim.tech.social.sdk.lib.base.module

import android.app.Application
import android.text.TextUtils

import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.lib.SignUtils
import eim.tech.social.sdk.lib.network.HttpException
import eim.tech.social.sdk.lib.network.oss.AliOssManager
import eim.tech.social.sdk.lib.network.oss.IOSSUpload
import com.tools.tools.ThreadUtils

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

class NetworkModule(app: Application) : BaseModule(app), IOSSUpload {

    /**
     * Built on first use and then shared by every get and post call, with 15-second connect, read
     * and write timeouts.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * The URL is host and path joined with no separator, so one of them must supply the slash
     * between them.
     */
    fun get(
        host: String,
        path: String,
        success: (result: String) -> Unit,
        fail: ((error: Throwable) -> Unit)? = null
    ) {
        var request = Request.Builder()
            .url("$host$path")
            .get()
            .build()
        // The call runs in the background; HttpCallback posts the outcome to the UI thread.
        okHttpClient.newCall(request).enqueue(
            HttpCallback(
                success,
                fail
            )
        )
    }

    /**
     * clientInfo, and param when it is non-empty, must be JSON object text; otherwise the
     * JSONObject constructor throws here in the caller, before any request is queued.
     */
    fun post(
        host: String,
        path: String,
        clientInfo: String,
        param: String,
        success: (result: String) -> Unit,
        fail: ((error: Throwable) -> Unit)? = null
    ) {
        val jsonObj = JSONObject()
        jsonObj.put("clientInfo", JSONObject(clientInfo))
        if (!TextUtils.isEmpty(param)) {
            jsonObj.put("param", JSONObject(param))
        }

        // Body layout: 4-byte length prefix followed by the encoded payload
        var json = jsonObj.toString().toByteArray(Charsets.UTF_8)
        // The length prefix written below is taken from this transformed array, not from the raw
        // JSON.
        json = SignUtils.sign1(json, 1)
        // ByteBuffer is big-endian by default, so a 300-byte payload gives a 304-byte body
        // starting 00 00 01 2C. The buffer is sized exactly, so array() below returns just the
        // filled bytes.
        val data = ByteBuffer.allocate(json.size + 4)
        data.putInt(json.size)
        data.put(json)
        val body = data.array().toRequestBody("application/octet-stream".toMediaType())
        val request = Request.Builder()
            .url("$host$path")
            .post(body)
            .build()
        okHttpClient.newCall(request).enqueue(
            HttpCallback(
                success,
                fail
            )
        )
    }

    /**
     * Each single-file upload override passes its arguments through unchanged; progress and
     * completion threading is left to AliOssManager.
     */
    override fun uploadChatAudio(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadChatAudio(filePath, progressCallback, complete, error)
    }

    override fun uploadChatFile(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadChatFile(filePath, progressCallback, complete, error)
    }

    override fun uploadChatImage(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadChatImage(filePath, progressCallback, complete, error)
    }

    override fun uploadChatVideo(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadChatVideo(filePath, progressCallback, complete, error)
    }

    override fun uploadCommonAudio(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadCommonAudio(filePath, progressCallback, complete, error)
    }

    override fun uploadCommonFile(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadCommonFile(filePath, progressCallback, complete, error)
    }

    override fun uploadCommonImage(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadCommonImage(filePath, progressCallback, complete, error)
    }

    /**
     * An empty list completes at once with an empty list, which also keeps the private overload
     * from reading filePaths[0].
     */
    fun uploadChatImages(
        filePaths: List<String>,
        complete: (List<String>) -> Unit,
        error: () -> Unit
    ) {
        if (filePaths.isEmpty()) return complete(ArrayList())
        uploadChatImages(filePaths, ArrayList(), 0, complete, error)
    }

    // Uploads the images one after another, collecting their urls
    private fun uploadChatImages(
        filePaths: List<String>,
        fileUrls: ArrayList<String>,
        index: Int,
        complete: (List<String>) -> Unit,
        error: () -> Unit
    ) {
        // Each upload starts only after the previous one succeeds, so the URLs come back in the
        // same order as filePaths. For example, with 3 paths the calls run at index 0, 1 and 2,
        // and complete fires after index 2. On the first failure error is called, the remaining
        // paths are skipped and the URLs collected so far are dropped.
        AliOssManager.uploadChatImage(filePaths[index],
            progressCallback = null,
            complete = {
                fileUrls.add(it)
                if (index == filePaths.size - 1) {
                    complete(fileUrls)
                } else {
                    uploadChatImages(filePaths, fileUrls, index + 1, complete, error)
                }
            }, error = error)
    }

    /**
     * Works like uploadChatImages but sends each file through AliOssManager.uploadCommonImage.
     */
    fun uploadCommonImages(
        filePaths: List<String>,
        complete: (List<String>) -> Unit,
        error: () -> Unit
    ) {
        if (filePaths.isEmpty()) return complete(ArrayList())
        uploadCommonImages(filePaths, ArrayList(), 0, complete, error)
    }

    // Uploads the images one after another, collecting their urls
    private fun uploadCommonImages(
        filePaths: List<String>,
        fileUrls: ArrayList<String>,
        index: Int,
        complete: (List<String>) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadCommonImage(filePaths[index],
            progressCallback = null,
            complete = {
                fileUrls.add(it)
                if (index == filePaths.size - 1) {
                    complete(fileUrls)
                } else {
                    uploadCommonImages(filePaths, fileUrls, index + 1, complete, error)
                }
            }, error = error)
    }

    override fun uploadCommonVideo(
        filePath: String,
        progressCallback: ((Long, Long) -> Unit)?,
        complete: (String) -> Unit,
        error: () -> Unit
    ) {
        AliOssManager.uploadCommonVideo(filePath, progressCallback, complete, error)
    }

    /**
     * Turns an OkHttp response into exactly one call to success or fail. For codes other than 200
     * it may also log out or notify the SDK callback.
     */
    private class HttpCallback(
        val success: ((result: String) -> Unit)? = null,
        val fail: ((error: Throwable) -> Unit)? = null
    ) : Callback {
        /**
         * Transport errors are passed on as the raw IOException. They never trigger logout or
         * onException.
         */
        override fun onFailure(call: Call, e: IOException) {
            ThreadUtils.runOnUIThread { fail?.invoke(e) }
        }

        override fun onResponse(call: Call, response: Response) {
            // Only an HTTP status of exactly 200 is decoded; any other status, including other 2xx
            // codes, takes the else branch.
            if (response.code == 200) {
                try {
                    // Response layout: 4-byte length prefix followed by the encoded payload
                    val buf = response.body?.bytes()
                    val byteBuffer = ByteBuffer.wrap(buf)
                    // getInt(0) reads the big-endian length at absolute offset 0, and that many
                    // bytes are copied from offset 4. If the length is larger than the bytes that
                    // follow, arraycopy throws and the catch below reports code -100.
                    val status = byteBuffer.getInt(0);
                    val dataByteArray = ByteArray(status)
                    System.arraycopy(buf, 4, dataByteArray, 0, status)

                    // Mode 2 is used on responses, while post uses mode 1 on requests.
                    val dataByteArray1 = SignUtils.sign1(dataByteArray, 2)
                    val ret = String(dataByteArray1, Charsets.UTF_8)

                    val respJson = JSONObject(ret)
                    // optInt gives 0 when "code" is missing, so such a response goes to the fail
                    // branch.
                    val code = respJson.optInt("code")
                    if (code == 200) {
                        ThreadUtils.runOnUIThread {
                            try {
                                // optString yields an empty string when "result" is absent. An
                                // exception thrown by success is printed and swallowed, not sent
                                // to fail.
                                success?.invoke(respJson.optString("result"))
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        ThreadUtils.runOnUIThread {
                            try {
                                fail?.invoke(
                                    HttpException(
                                        code,
                                        respJson.optString("msg")
                                    )
                                )
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        // Requests to a URL containing "/login/login" skip this block, so a failed
                        // login neither logs out nor calls onException.
                        if (!call.request().url.toString().contains("/login/login")) {
                            ThreadUtils.runOnUIThread {
                                when (code) {
                                    // Each step has its own try, so onException still runs if
                                    // logout throws.
                                    100, 600, 10000, 10003 -> {
                                        try {
                                            EIMSDKManager.logout()
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                        try {
                                            EIMSDKManager.getSdkConfig().sdkCallback?.onException(code)
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    }
                                    // This code only notifies the SDK callback and does not log
                                    // out.
                                    10002 -> {
                                        try {
                                            EIMSDKManager.getSdkConfig().sdkCallback?.onException(code)
                                        } catch (e: Throwable) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any Exception in decoding, such as a missing body, a bad length prefix or
                    // invalid JSON, is reported as HttpException with code -100 and the
                    // exception's message.
                    ThreadUtils.runOnUIThread {
                        try {
                            fail?.invoke(
                                HttpException(
                                    -100,
                                    e.localizedMessage
                                )
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                // Closing releases the body; the status code and message read below stay available
                // because they are not part of the body.
                response.close()
                ThreadUtils.runOnUIThread {
                    try {
                        fail?.invoke(
                            HttpException(
                                response.code,
                                response.message
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (!call.request().url.toString().contains("/login/login")) {
                        try {
                            // Any non-200 HTTP status is reported to the SDK callback as 10002,
                            // whatever the actual status, unless the URL contains "/login/login".
                            EIMSDKManager.getSdkConfig().sdkCallback?.onException(10002)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
