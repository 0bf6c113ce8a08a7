/*
 * Builds request messages for login, registration, SMS codes, password reset, SDK user setup and
 * tab listing, plus a multipart part for image upload. Each message builder takes client info from
 * BaseHttpUtils and serializes its arguments into a JSON object. The JSON text is encoded as UTF-8
 * bytes and set as the param of a COMMON_REQ wrapped in an FY_CLIENT. getAllTabsList skips the
 * param.
 */
package com.obdavex.zhibo.http

import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.google.protobuf.ByteString

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject

object ReqCreator {

    /**
     * Numeric arguments are written as JSON numbers, so type 1 becomes "type":1 rather than a
     * quoted string.
     */
    fun getSmsCode(countryCode: String, phone: String, type: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonObj = JSONObject().apply {
            put("countryCode", countryCode)
            put("phone", phone)
            put("type", type)
        }
        // The param carries raw UTF-8 bytes, so non-ASCII text such as a Chinese nickname keeps
        // its characters.
        val param = ByteString.copyFromUtf8(jsonObj.toString())
        return FYPB.FY_CLIENT.newBuilder()
            .setCommonReq(
                FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
            ).build()
    }

    fun login(
        countryCode: String,
        phone: String,
        loginMode: Int,
        loginType: Int,
        password: String
    ): FYPB.FY_CLIENT {
        // Login and register use the WithoutSessionId client info; TokenReqInterceptor sends this
        // login to get a new session after the old one is refused.
        val clientInfo = BaseHttpUtils.getClientInfoWithoutSessionId()
        // Device fields come from getLoginInfo here, whereas register takes the same four values
        // as arguments.
        val loginInfo = BaseHttpUtils.getLoginInfo()
        val jsonObj = JSONObject().apply {
            put("countryCode", countryCode)
            put("phone", phone)
            put("loginMode", loginMode)
            put("loginType", loginType)
            put("password", password)
            put("sysVersion", loginInfo.sysVersion)
            put("sysModel", loginInfo.sysModel)
            put("sysMac", loginInfo.sysMac)
            put("deviceToken", loginInfo.deviceToken)
            // pwdType is fixed at 2 in login, register and forgetPassword, whatever the caller
            // passes.
            put("pwdType", 2)
        }
        val param = ByteString.copyFromUtf8(jsonObj.toString())
        return FYPB.FY_CLIENT.newBuilder()
            .setCommonReq(
                FYPB.COMMON_REQ.newBuilder()
                    .setClientInfo(clientInfo)
                    .setParam(param)
                    .build()
            )
            .build()
    }

    fun initSdkUser(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonObj = JSONObject()
        // Sends an empty JSON object, so the param is the bytes of "{}" rather than absent as in
        // getAllTabsList.
        val param = ByteString.copyFromUtf8(jsonObj.toString())
        return FYPB.FY_CLIENT.newBuilder()
            .setCommonReq(
                FYPB.COMMON_REQ.newBuilder()
                    .setClientInfo(clientInfo)
                    .setParam(param)
                    .build()
            )
            .build()
    }

    fun register(
        countryCode: String,
        phone: String,
        smsType: Int,
        smsCode: String,
        password: String,
        kaptcha: String,
        nickname: String,
        icon: String,
        sysVersion: String,
        sysModel: String,
        sysMac: String,
        deviceToken: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfoWithoutSessionId()
        val jsonObj = JSONObject().apply {
            put("countryCode", countryCode)
            put("phone", phone)
            put("password", password)
            put("smsType", smsType)
            put("smsCode", smsCode)
            put("sysVersion", sysVersion)
            put("sysModel", sysModel)
            put("kaptcha", kaptcha)
            put("sysMac", sysMac)
            put("deviceToken", deviceToken)
            // The nickname argument is written under the key "nickName", with a capital N.
            put("nickName", nickname)
            put("icon", icon)
            put("pwdType", 2)
        }
        val param = ByteString.copyFromUtf8(jsonObj.toString())
        return FYPB.FY_CLIENT.newBuilder()
            .setCommonReq(
                FYPB.COMMON_REQ.newBuilder()
                    .setClientInfo(clientInfo)
                    .setParam(param)
                    .build()
            )
            .build()
    }

    /**
     * No param is set, so the request carries only client info.
     */
    fun getAllTabsList(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        return FYPB.FY_CLIENT.newBuilder()
            .setCommonReq(
                FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).build()
            ).build()
    }

    fun forgetPassword(
        countryCode: String,
        phone: String,
        smsCode: String,
        password: String
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jsonObj = JSONObject().apply {
            put("countryCode", countryCode)
            put("phone", phone)
            put("smsCode", smsCode)
            put("password", password)
            put("pwdType", 2)
        }
        val param = ByteString.copyFromUtf8(jsonObj.toString())
        return FYPB.FY_CLIENT.newBuilder()
            .setCommonReq(
                FYPB.COMMON_REQ.newBuilder().setClientInfo(clientInfo).setParam(param).build()
            ).build()


    }

    fun uploadImage(path: String): MultipartBody.Part {
        val file = File(path)
        val requestFile = file.asRequestBody("image/*".toMediaType())
        return MultipartBody.Part.createFormData("file", file.name, requestFile)
    }

}
