/*
 * Gson-mapped classes for a user/session payload: UserInfoBean is the root, holding a UserInfo
 * (which may hold a GrowDto) and optional Urls. Each field pairs @Expose with @SerializedName, so
 * it is kept by a Gson built to skip un-annotated fields and bound to the exact JSON key shown.
 * All classes are Serializable, as Java serialization of the root also writes any non-null nested
 * objects.
 */
package com.common.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * userInfo is the only parameter with no default, so code that builds this directly must pass one.
 * The Kotlin name isLoginReg reads the JSON key loginReg. The top-level userType is a separate key
 * from UserInfo.userType.
 */
data class UserInfoBean(
    @Expose
    @SerializedName(value = "userInfo")
    var userInfo: UserInfo,

    @Expose
    @SerializedName(value = "sessionId")
    var sessionId: String = "",

    @Expose
    @SerializedName(value = "reviewModel")
    var reviewModel: Long = 0L,

    @Expose
    @SerializedName(value = "urls")
    var urls: Urls? = null,

    @Expose
    @SerializedName(value = "loginReg")
    var isLoginReg: Boolean = false,

    @Expose
    @SerializedName(value = "serverTime")
    var serverTime: Long = 0L,

    @Expose
    @SerializedName(value = "token")
    var token: String = "",

    @Expose
    @SerializedName(value = "inviteCode")
    var inviteCode: String = "",

    @Expose
    @SerializedName(value = "privacy")
    var privacy: Int = 0,

    @Expose
    @SerializedName(value = "latestLoginTime")
    var latestLoginTime: Long = 0L,

    @Expose
    @SerializedName(value = "userType")
    var userType: Int = 0,
) : Serializable {

    /**
     * Nullable in the root, so a payload without urls leaves it null and callers must check before
     * reading any address.
     */
    data class Urls(
        @Expose
        @SerializedName(value = "biz")
        var biz: String = "",

        @Expose
        @SerializedName(value = "download")
        var download: String = "",

        @Expose
        @SerializedName(value = "login")
        var login: String = "",

        @Expose
        @SerializedName(value = "config")
        var config: String = "",

        @Expose
        @SerializedName(value = "sdkApiUrl")
        var sdkApiUrl: String = "",

        @Expose
        @SerializedName(value = "session")
        var session: String = ""
    ) : Serializable

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson can use.
     * Keys absent from the JSON then keep these defaults, and growDto stays null.
     */
    data class UserInfo(
        @Expose
        @SerializedName(value = "uid")
        var uid: Long = 0L,

        @Expose
        @SerializedName(value = "nickName")
        var nickName: String = "",

        @Expose
        @SerializedName(value = "icon")
        var icon: String = "",

        @Expose
        @SerializedName(value = "gender")
        var gender: Int = 0,

        @Expose
        @SerializedName(value = "birthday")
        var birthday: Long = 0L,

        @Expose
        @SerializedName(value = "userType")
        var userType: Int = 0,

        @Expose
        @SerializedName(value = "grow")
        var grow: Int = 0,

        @Expose
        @SerializedName(value = "score")
        var score: Int = 0,

        @Expose
        @SerializedName(value = "growDto")
        var growDto: GrowDto? = null

    ) : Serializable

    /**
     * minGrom and nextMinGrom default to 0 when their keys are absent.
     */
    data class GrowDto(
        @Expose
        @SerializedName(value = "id")
        var id: Int = 0,

        @Expose
        @SerializedName(value = "name")
        var name: String = "",

        @Expose
        @SerializedName(value = "content")
        var content: String = "",

        @Expose
        @SerializedName(value = "minGrom")
        var minGrom: Int = 0,

        @Expose
        @SerializedName(value = "nextMinGrom")
        var nextMinGrom: Int = 0
    ) : Serializable

}
