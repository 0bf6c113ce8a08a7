/*
 * Builds the request objects the client sends to its server, with one factory method per call and
 * no shared state. Each protobuf method reads the current client info from BaseHttpUtils and puts
 * its arguments into a JSONObject. It encodes that JSON text as UTF-8 bytes and wraps both in a
 * COMMON_REQ inside an FY_CLIENT envelope. The envelope sets no field naming the operation, so the
 * caller must send each message to the matching endpoint. uploadImage is the exception: it returns
 * an OkHttp multipart part for a file rather than a protobuf message, and nothing here sends
 * anything.
 */
package com.business.http

import com.common.http.BaseHttpUtils
import com.obdavex.biz.pb.FYPB
import com.google.protobuf.ByteString
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * Has no fields, so every method builds a fresh result from its arguments and the client info read
 * at call time, and no call affects another.
 */
object ReqCreator {

    //广告列表
    fun getAdvertisingList(place_type: Int): FYPB.FY_CLIENT {
        // Client info is fetched anew on each call and captured in the built message, so it
        // reflects when the request was built, not when it is sent; resending an old FY_CLIENT
        // resends the client info from that earlier moment.
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // place_type goes in as a JSON number without any check, so any Int reaches the server
            // unchanged.
            put("place_type", place_type) //查询广告位置的类型
        }
        // copyFromUtf8 turns the JSON text into bytes, for example {"place_type":1} becomes 16
        // bytes, and non-ASCII characters in string fields are kept as multi-byte UTF-8.
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        // Built protobuf messages are immutable, so the caller sends this object as it is and
        // cannot alter it afterwards.
        return req
    }

    //推荐列表
    fun getRecommendList(pageNum: Int, pageSize: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // Same pageNum and pageSize payload as getReservationList and getFeedbackList; pageNum 2
        // with pageSize 20 gives {"pageNum":2,"pageSize":20}, in whatever key order JSONObject
        // keeps. There is no range check, so zero or negative values are sent unchanged.
        val jt = JSONObject().apply {
            put("pageNum", pageNum) //页码
            put("pageSize", pageSize) //条数
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //热门赛事直播列表
    fun getHotLiveRoom(): FYPB.FY_CLIENT {
        // No JSON is built and setParam is never called, so param stays unset, whereas
        // getAttentionList and getUrls send the two-byte text {}; checkVersion and logout use this
        // same no-param form.
        val clientInfo = BaseHttpUtils.getClientInfo()
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo).build()
        ).build()
        return req
    }

    //根据赛事类型获取直播间
    fun getSpecialRoom(liveTypeId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // liveTypeId is put as a JSON long; getSpecialMatch builds the identical payload, so
            // the two requests differ only in which endpoint the caller uses.
            put("liveTypeId", liveTypeId) //类型
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //根据赛事类型获取直播赛事
    fun getSpecialMatch(liveTypeId: Long): FYPB.FY_CLIENT {
        // For the same liveTypeId and client info this yields the same message as getSpecialRoom.
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            put("liveTypeId", liveTypeId) //类型
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }


    //预约赛程（取消或预约）
    fun operScheduleById(operation: Int, matchId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // operation selects booking or cancelling per the method's header comment, but the
            // value is passed through unchecked, so only the server decides what each number
            // means.
            put("operation", operation) //类型
            put("matchId", matchId) //赛程id
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    /**
     * Sends the schedule id under the key scheduleId, while operScheduleById sends its schedule id
     * as matchId; each key must stay as the server expects.
     */
    fun getScheduleDetail(scheduleId: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            put("scheduleId", scheduleId) //赛程id
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //关注列表
    fun getAttentionList(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // The empty apply block leaves the object empty, so param holds the JSON text {} rather
        // than being absent as in getHotLiveRoom.
        val jt = JSONObject().apply {
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //获取预约赛程列表
    fun getReservationList(pageNum: Int, pageSize: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            put("pageNum", pageNum) //页码
            put("pageSize", pageSize) //条数
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //意见反馈
    fun feedback(feedbackType: Int, msg: String, contact: String, image: String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // All four keys are always present; an empty msg, contact or image is sent as an empty
        // JSON string, not dropped, and JSONObject escapes quotes and control characters in msg
        // when it serializes.
        val jt = JSONObject().apply {
            put("feedbackType", feedbackType) //类型
            put("msg", msg) //消息
            put("contact", contact) //联系方式
            put("image", image) // 图片
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    // 获取意见反馈列表
    fun getFeedbackList(pageNum: Int, pageSize: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            put("pageNum", pageNum) //页码
            put("pageSize", pageSize) //条数
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //获取webview的URl
    fun getUrls(): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // A bare JSONObject gives the same {} payload as getAttentionList.
        val jt = JSONObject()
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    ///验证短信验证码
    fun checkSmsCode(countryCode: String, phone: String, type: Int, smsCode: String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // Carries the same countryCode, phone and type keys as getSmsCode, plus smsCode holding
        // the code the user entered.
        val jt = JSONObject().apply {
            put("countryCode", countryCode) //国家代码
            put("phone", phone) //手机号
            put("type", type) //短信验证码类型
            put("smsCode", smsCode) //验证码
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    ///获取短信验证码
    fun getSmsCode(countryCode: String, phone: String, type: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // type is an Int passed through unchecked; checkSmsCode sends it under the same key.
        val jt = JSONObject().apply {
            put("countryCode", countryCode) //国家代码
            put("phone", phone) //手机号
            put("type", type) //短信验证码类型
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //更换手机号(验证码更新)
    fun updatePhone(countryCode: String, phone: String, smsCode: String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        // Unlike getSmsCode and checkSmsCode, no type key is sent here.
        val jt = JSONObject().apply {
            put("countryCode", countryCode)
            put("phone", phone)
            put("smsCode", smsCode)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //验证码修改密码
    fun updatePasswordFromSmsCode(
        countryCode: String,
        phone: String,
        smsCode: String,
        password: String,
    ): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            put("countryCode", countryCode)
            put("phone", phone)
            put("smsCode", smsCode)
            // password is put into the JSON exactly as passed in.
            put("password", password)
            // pwdType is fixed at 2 on every call; callers cannot set it.
            put("pwdType", 2)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //获取用户信息
    fun getUserInfo(uid: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // uid is sent as a JSON long.
            put("uid", uid)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //修改昵称
    fun updateUserNickName(nickName: String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // nickName is passed as given; any length or character check must happen before this
            // call, though UTF-8 encoding keeps non-ASCII names intact.
            put("nickName", nickName)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //修改头像
    fun updateUserIcon(icon: String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // icon is sent as a plain string.
            put("icon", icon)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //修改隐私
    fun updateUserPrivacy(privacy: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // privacy and gender are raw Int codes passed through; their meaning is fixed by the
            // server.
            put("privacy", privacy)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //修改性别
    fun updateUserGender(gender: Int): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            put("gender", gender)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //修改生日
    fun updateUserBirthday(birthday: Long): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // birthday is a Long passed through as a JSON number, with its unit and epoch chosen
            // by the caller.
            put("birthday", birthday)
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }

    //图片上传
    fun uploadImage(path: String): MultipartBody.Part {
        // Creating a File does not touch the disk, so the path is not checked here.
        val file = File(path)
        val requestBody = file.asRequestBody("image/*".toMediaType())
        // The form field is named file and the filename is the last path segment, for example
        // /sdcard/pics/a.jpg gives a.jpg.
        return MultipartBody.Part.createFormData("file", file.name, requestBody)
    }

    //检查版本升级
    fun checkVersion(): FYPB.FY_CLIENT {
        // Uses the same no-param form as getHotLiveRoom, so only client info is sent.
        val clientInfo = BaseHttpUtils.getClientInfo()
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo).build()
        ).build()
        return req
    }

    ///更新设备token
    fun updateToken(token: String): FYPB.FY_CLIENT {
        val clientInfo = BaseHttpUtils.getClientInfo()
        val jt = JSONObject().apply {
            // token is sent as given; an empty token goes out as an empty JSON string.
            put("token", token) //设备token
        }
        val param = ByteString.copyFromUtf8(jt.toString())
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo)
                .setParam(param).build()
        ).build()
        return req
    }


    //退出登录
    fun logout(): FYPB.FY_CLIENT {
        // Sends only client info with no param, like checkVersion.
        val clientInfo = BaseHttpUtils.getClientInfo()
        //封装数据
        val req = FYPB.FY_CLIENT.newBuilder().setCommonReq(
            FYPB.COMMON_REQ.newBuilder()
                .setClientInfo(clientInfo).build()
        ).build()
        return req
    }
}
