/*
 * Declares typed accessors for stored account values, grouped under the name given by @SpName.
 * Each stored value has a get and a put method carrying the same @Key string. That shared key, not
 * the method name, is what links a write to a later read; getAvatar and putAvatar, for example,
 * both use icon. Some getters take a parameter marked @Default with a Kotlin default value as a
 * fallback slot, and the rest take none. The interface has no bodies, so what each call does
 * depends on what the storage library builds from these annotations.
 */
package com.common.account

import com.tools.storage.sp.core.Default
import com.tools.storage.sp.core.Key
import com.tools.storage.sp.core.SpName

/**
 * 用户信息
 */
@SpName("user_preferences")
interface AccountInfo {

    /**
     * Each get/put pair must carry the identical key string; changing it on only one side makes
     * the getter read an entry the setter never writes.
     */
    @Key("birthday")
    fun putBirthday(birthday: Long)

    @Key("birthday")
    fun getBirthday(): Long

    @Key("sex")
    fun getSex(): Int

    @Key("sex")
    fun putSex(sex: Int)

    @Key("privacy")
    fun getPrivacy(): Int

    @Key("privacy")
    fun putPrivacy(privacy: Int)

    @Key("loginReg")
    fun getLoginReg(): Boolean

    @Key("loginReg")
    fun putLoginReg(loginReg: Boolean)

    @Key("userId")
    fun getUserId(@Default userId: Long = 0L): Long

    @Key("userId")
    fun putUserId(userId: Long)

    /**
     * sessionId and session further down are separate keys, so putSessionId and putSession write
     * to different entries.
     */
    @Key("sessionId")
    fun getSessionId(): String?

    @Key("sessionId")
    fun putSessionId(sessionId: String)

    @Key("nickName")
    fun getNickName(): String?

    @Key("nickName")
    fun putNickName(nickName: String)

    /**
     * The stored key is icon, not avatar, so any code that reads this entry by key must use icon.
     */
    @Key("icon")
    fun getAvatar(): String?

    @Key("icon")
    fun putAvatar(url: String)

    @Key("phone")
    fun getPhone(): String?

    @Key("phone")
    fun putPhone(phone: String)

    @Key("countryCode")
    fun getCountryCode(): String?

    @Key("countryCode")
    fun putCountryCode(countryCode: String)

    @Key("token")
    fun getToken(): String?

    @Key("token")
    fun putToken(token: String)

    /**
     * Unlike getGrowDtoName, this getter keeps a nullable String return even though its fallback
     * parameter defaults to an empty string.
     */
    @Key("session")
    fun getSession(@Default defaultValue: String = ""): String?

    @Key("session")
    fun putSession(session: String)

    @Key("password")
    fun getPassWord(): String?

    @Key("password")
    fun putPassWord(password: String)

    @Key("score")
    fun getScore(@Default defaultValue: Int = 0): Int

    @Key("score")
    fun putScore(score: Int)

    @Key("adviseNum")
    fun getAdviseNum(@Default defaultValue: Int = 0): Int

    @Key("adviseNum")
    fun putAdviseNum(adviseNum: Int)

    @Key("grow")
    fun getGrow(@Default grow: Int = 0): Int

    @Key("grow")
    fun putGrow(grow: Int)

    @Key("growDtoId")
    fun getGrowDtoId(@Default defaultValue: Int = 0): Int

    @Key("growDtoId")
    fun putGrowDtoId(growId: Int)

    @Key("growDtoName")
    fun getGrowDtoName(@Default defaultValue: String = ""): String

    @Key("growDtoName")
    fun putGrowDtoName(growName: String)

    @Key("growDtoContent")
    fun getGrowDtoContent(@Default defaultValue: String = ""): String

    @Key("growDtoContent")
    fun putGrowDtoContent(growContent: String)

    @Key("growDtoMinGrom")
    fun getGrowDtoMinGrom(@Default defaultValue: Int = 0): Int

    @Key("growDtoMinGrom")
    fun putGrowDtoMinGrom(growMinGrom: Int)

    @Key("growDtoNextMinGrom")
    fun getGrowDtoNextMinGrom(@Default defaultValue: Int = 0): Int

    @Key("growDtoNextMinGrom")
    fun putGrowDtoNextMinGrom(growNextMinGrom: Int)

    @Key("giftEffect")
    fun getGiftEffect(@Default effect: Int = 0): Int

    @Key("giftEffect")
    fun putGiftEffect(giftEffect: Int)

    @Key("reviewModel")
    fun getReviewModel(): Long

    @Key("reviewModel")
    fun putReviewModel(reviewModel: Long)

    /**
     * This key uses underscores where the others use camelCase, so it has to be matched exactly,
     * separators included.
     */
    @Key("push_sys_msg_list")
    fun getPushSysMsgList(@Default defaultValue: String = ""): String?

    @Key("push_sys_msg_list")
    fun putPushSysMsgList(pushSysMsgList: String)

    @Key("latestLoginTime")
    fun getLatestLoginTime(): Long

    @Key("latestLoginTime")
    fun putLatestLoginTime(loginTime: Long)

    @Key("eimSdkToken")
    fun getEimSdkToken(@Default defaultValue: String = ""): String

    @Key("eimSdkToken")
    fun putEimSdkToken(token: String)

    @Key("loginType")
    fun getLoginType(): Int

    @Key("loginType")
    fun putLoginType(loginType: Int)

    @Key("userType")
    fun getUserType(): Int

    @Key("userType")
    fun putUserType(userType: Int)

}
