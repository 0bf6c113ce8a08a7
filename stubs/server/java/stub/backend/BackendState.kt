/*
 * Stand-in for the app's backend (its servers can't be had): the state it keeps, seeded from
 * backend-seed.json, and the rules its answers follow. BackendServer puts it on a loopback port.
 */
package stub.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** An answer other than 200, with the code the app checks. */
class BackendError(val code: Int, message: String) : Exception(message)

class BackendState(seed: JsonObject) {

    class User(
        val uid: Long, var countryCode: String, var phone: String, var password: String, var nickName: String,
        var icon: String = "", var gender: Int = 0, var birthday: Long = 0, val userType: Int = 1,
        var grow: Int = 0, var score: Int = 0, var privacy: Int = 0, var disabled: Boolean = false,
        var deviceToken: String = ""
    )

    /** Why a session id no longer works: the app re-logs in on 100 and logs out on 4117. */
    private enum class Ended { EXPIRED, PASSWORD_CHANGED }

    val users = ConcurrentHashMap<Long, User>()

    /** A user's feedback: its type, text, contact and image; an answered one has a reply and status 1. */
    class Feedback(val id: Int, val uid: Long, val type: Int, val content: String, val contact: String, val image: String) {
        var reply = ""
        var status = 0
        var updateTime = System.currentTimeMillis()
    }

    val feedbacks = java.util.concurrent.CopyOnWriteArrayList<Feedback>()

    fun addFeedback(user: User, type: Int, content: String, contact: String, image: String): Feedback {
        if (content.isBlank()) throw BackendError(500, "反馈内容不能为空")
        return Feedback(feedbacks.size + 1, user.uid, type, content, contact, image).also { feedbacks.add(it) }
    }

    /** Per user, the answers given since the user last listed the feedbacks. */
    val unlistedAnswers = ConcurrentHashMap<Long, Int>()

    /** The operator's answer to a feedback; answers the feedback's author. */
    fun answerFeedback(id: Int, reply: String): Long =
        feedbacks.first { it.id == id }.apply { this.reply = reply; status = 1; updateTime = System.currentTimeMillis() }
            .uid.also { unlistedAnswers.merge(it, 1, Int::plus) }
    private val sessions = ConcurrentHashMap<String, Long>()
    private val endedSessions = ConcurrentHashMap<String, Ended>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val levels = seed.getAsJsonArray("levels").map { it.asJsonObject }
    private val jsonp = seed.getAsJsonObject("jsonp")

    /** The latest release: flag 1 when the client's version is it or newer, else 2 (optional update) with its notes. */
    private val release = seed.getAsJsonObject("release")
    /** The release's package, a placeholder file the download host serves under this path. */
    val releaseFile: String get() = release["url"].asString
    val releaseVersion: Int get() = release["version"].asInt

    fun checkVersion(appVer: Int): JsonObject {
        return if (appVer >= releaseVersion) JsonObject().apply { addProperty("flag", 1); add("version", release["version"]) }
        else release.deepCopy().apply { addProperty("flag", 2) }
    }
    private var nextUid = 20001L

    init {
        seed.getAsJsonArray("users").forEach {
            val o = it.asJsonObject
            val user = User(o["uid"].asLong, o["countryCode"].asString, o["phone"].asString, md5(o["password"].asString),
                o["nickName"].asString, gender = o["gender"].asInt, userType = o["userType"].asInt,
                grow = o["grow"].asInt, score = o["score"].asInt)
            users[user.uid] = user
        }
    }

    fun findUser(countryCode: String, phone: String): User? =
        users.values.firstOrNull { it.countryCode == countryCode && it.phone == phone }

    /** The user of a live session; 100 for an unknown or expired one, 4117 after a password change, 4103 when disabled. */
    fun userOf(sessionId: String): User {
        val uid = sessions[sessionId] ?: throw when (endedSessions[sessionId]) {
            Ended.PASSWORD_CHANGED -> BackendError(4117, "请重新登入")
            else -> BackendError(100, "no permission")
        }
        val user = users.getValue(uid)
        if (user.disabled) throw BackendError(4103, "用戶不存在或被禁用")
        return user
    }

    /** Ends every session of a user, as the server does when they expire. */
    fun expireSessions(uid: Long) = endSessions(uid, Ended.EXPIRED)

    private fun endSessions(uid: Long, why: Ended, except: String? = null) {
        sessions.filter { it.value == uid && it.key != except }.keys.forEach { sessions.remove(it); endedSessions[it] = why }
    }

    /** 4101 unknown phone, 4103 disabled, 4102 wrong password; else a new session. */
    fun login(countryCode: String, phone: String, password: String): Pair<User, String> {
        val user = findUser(countryCode, phone) ?: throw BackendError(4101, "用戶未註冊账号")
        if (user.disabled) throw BackendError(4103, "用戶不存在或被禁用")
        if (user.password != password) throw BackendError(4102, "用戶密碼錯誤")
        val session = UUID.randomUUID().toString()
        sessions[session] = user.uid
        return user to session
    }

    fun logout(sessionId: String) {
        sessions.remove(sessionId)?.let { endedSessions[sessionId] = Ended.EXPIRED }
    }

    /** Types 1 (register) and 4 (new phone) need a free phone (4104); the others a registered one (4101). */
    fun issueSmsCode(countryCode: String, phone: String, type: Int): String {
        val registered = findUser(countryCode, phone) != null
        val forNewPhone = type == 1 || type == 4
        if (forNewPhone && registered) throw BackendError(4104, "该手机号已注册")
        if (!forNewPhone && !registered) throw BackendError(4101, "用戶未註冊账号")
        val code = "%06d".format(Random.nextInt(1_000_000))
        smsCodes["$countryCode$phone#$type"] = code
        println("[backend stand-in] SMS code for $countryCode $phone (type $type): $code")
        return code
    }

    /** The last code sent to a phone for a type, as the user reads it from the SMS. */
    fun sentSmsCode(countryCode: String, phone: String, type: Int): String? = smsCodes["$countryCode$phone#$type"]

    /** 4106 when no code was sent, 4119 when it differs. */
    fun checkSmsCode(countryCode: String, phone: String, type: Int, code: String) {
        val sent = smsCodes["$countryCode$phone#$type"] ?: throw BackendError(4106, "沒有获取驗證碼")
        if (sent != code) throw BackendError(4119, "验证码错误！")
    }

    private val kaptchas = ConcurrentHashMap<String, String>()

    /** A new picture code for the phone (registering asks for it), printed as the SMS codes are. */
    fun issueKaptcha(phone: String): String {
        val code = "%04d".format(Random.nextInt(10_000))
        kaptchas[phone] = code
        println("[backend stand-in] picture code for $phone: $code")
        return code
    }

    /** The last picture code issued for a phone, as the user reads it from the picture. */
    fun sentKaptcha(phone: String): String? = kaptchas[phone]

    fun register(countryCode: String, phone: String, password: String, smsCode: String, kaptcha: String, nickName: String, icon: String): User {
        if (findUser(countryCode, phone) != null) throw BackendError(4104, "该手机号已注册")
        if (kaptchas[phone] != kaptcha) throw BackendError(4108, "图形验证码错误")
        checkSmsCode(countryCode, phone, 1, smsCode)
        val user = User(nextUid++, countryCode, phone, password, nickName, icon)
        users[user.uid] = user
        return user
    }

    /** A new password ends the user's sessions, which then answer 4117. */
    fun resetPassword(countryCode: String, phone: String, smsCode: String, password: String) {
        val user = findUser(countryCode, phone) ?: throw BackendError(4101, "用戶未註冊账号")
        checkSmsCode(countryCode, phone, 2, smsCode)
        user.password = password
        endSessions(user.uid, Ended.PASSWORD_CHANGED)
    }

    /** A logged-in user's new password, checked with a type-3 code; the user's other sessions end (4117). */
    fun changePassword(sessionId: String, smsCode: String, password: String) {
        val user = userOf(sessionId)
        checkSmsCode(user.countryCode, user.phone, 3, smsCode)
        user.password = password
        endSessions(user.uid, Ended.PASSWORD_CHANGED, except = sessionId)
    }

    /** Moves a logged-in user to a free phone; smsCode is the type-5 code that checked the current phone. */
    fun changePhone(sessionId: String, countryCode: String, phone: String, smsCode: String) {
        val user = userOf(sessionId)
        if (findUser(countryCode, phone) != null) throw BackendError(4104, "该手机号已注册")
        checkSmsCode(user.countryCode, user.phone, 5, smsCode)
        user.countryCode = countryCode
        user.phone = phone
    }

    /** The level a growth value reaches: the last level whose minimum it passes. */
    fun growDto(grow: Int): JsonObject {
        val index = levels.indexOfLast { grow >= it["minGrom"].asInt }.coerceAtLeast(0)
        val level = levels[index]
        return JsonObject().apply {
            addProperty("id", level["id"].asInt)
            addProperty("name", level["name"].asString)
            addProperty("content", level["name"].asString)
            addProperty("minGrom", level["minGrom"].asInt)
            addProperty("nextMinGrom", levels.getOrNull(index + 1)?.get("minGrom")?.asInt ?: level["minGrom"].asInt)
        }
    }

    fun userInfo(user: User): JsonObject = JsonObject().apply {
        addProperty("uid", user.uid)
        addProperty("nickName", user.nickName)
        addProperty("icon", user.icon)
        addProperty("gender", user.gender)
        addProperty("birthday", user.birthday)
        addProperty("userType", user.userType)
        addProperty("grow", user.grow)
        addProperty("score", user.score)
        add("growDto", growDto(user.grow))
    }

    /** The matches, each of one live type, with its anchors and the rooms that show it; its time counts from the start. */
    private val schedules = seed.getAsJsonArray("schedules").map { it.asJsonObject }.onEach {
        it.addProperty("matchTime", System.currentTimeMillis() + (it.remove("startsInHours").asDouble * 3600_000).toLong())
    }
    private val reservations = ConcurrentHashMap<Long, MutableSet<Long>>()

    private fun schedule(id: Long) = schedules.firstOrNull { it["scheduleId"].asLong == id } ?: throw BackendError(500, "赛程不存在")

    private fun reserved(user: User) = reservations.getOrPut(user.uid) { ConcurrentHashMap.newKeySet() }

    /** The match as the lists carry it; with a user, reservationStatus is 1 when reserved, else 2. */
    private fun match(o: JsonObject, user: User?) = o.deepCopy().apply {
        remove("rooms"); remove("liveTypeId")
        user?.let { addProperty("reservationStatus", if (o["scheduleId"].asLong in reserved(it)) 1 else 2) }
    }

    /** Operation 1 reserves the match, 2 cancels. */
    fun operSchedule(user: User, operation: Int, matchId: Long) {
        schedule(matchId)
        when (operation) {
            1 -> reserved(user).add(matchId)
            2 -> reserved(user).remove(matchId)
            else -> throw BackendError(500, "未知操作")
        }
    }

    /** The matches that started after one time and by another, each with the users who reserved it. */
    fun startedMatches(after: Long, until: Long): List<Pair<JsonObject, Set<Long>>> =
        schedules.filter { it["matchTime"].asLong in (after + 1)..until }
            .map { match -> match to reservations.filterValues { match["scheduleId"].asLong in it }.keys }

    fun reservationList(user: User, pageNum: Int, pageSize: Int): JsonObject {
        val mine = schedules.filter { it["scheduleId"].asLong in reserved(user) }.sortedBy { it["matchTime"].asLong }
        return JsonObject().apply {
            addProperty("count", mine.size)
            addProperty("pageNum", pageNum)
            add("matches", JsonArray().apply { mine.drop((pageNum - 1) * pageSize).take(pageSize).forEach { add(match(it, user)) } })
        }
    }

    fun scheduleDetail(user: User?, id: Long): JsonObject = schedule(id).let { o ->
        JsonObject().apply { add("match", match(o, user)); add("rooms", o["rooms"].deepCopy()) }
    }

    private val follows = ConcurrentHashMap<Long, MutableSet<Long>>()

    private fun followed(user: User) = follows.getOrPut(user.uid) { ConcurrentHashMap.newKeySet() }

    /** Operation 1 follows the anchor, 2 unfollows. */
    fun operSubscribe(user: User, operation: Int, anchorUid: Long) {
        if (users[anchorUid]?.userType != 2) throw BackendError(500, "主播不存在")
        when (operation) {
            1 -> followed(user).add(anchorUid)
            2 -> followed(user).remove(anchorUid)
            else -> throw BackendError(500, "未知操作")
        }
    }

    /** All rooms: the list "0" of all_live_rooms. */
    private fun rooms() = jsonp.getAsJsonObject("all_live_rooms").getAsJsonArray("0").map { it.asJsonObject }

    /** The rooms (of all_live_rooms) of the anchors the user follows. */
    fun attentionList(user: User): JsonObject {
        val rooms = rooms()
            .filter { it.getAsJsonObject("anchor")["uid"].asLong in followed(user) }
        return JsonObject().apply {
            addProperty("pageNum", 1)
            addProperty("count", rooms.size)
            add("comperes", JsonArray().apply { rooms.forEach { add(it) } })
        }
    }

    /** The room of that number among all_live_rooms, or null. */
    fun room(roomNum: String): JsonObject? = rooms().firstOrNull { it["roomNum"].asString == roomNum }

    private fun anchorOf(roomNum: String) = room(roomNum)?.getAsJsonObject("anchor")?.get("uid")?.asLong

    /** A room's page: the room and its stream, whose addresses only name the room (nothing streams here). */
    private fun roomDetail(roomNum: String) = room(roomNum)?.let { room ->
        JsonObject().apply {
            add("room", room)
            add("stream", JsonObject().apply {
                listOf("flv", "hdFlv", "m3u8", "hdM3u8").forEach { addProperty(it, "https://stream.example/live/$roomNum/$it") }
            })
        }
    }

    /** Score each user gave in each room, by room number. */
    private val contributions = ConcurrentHashMap<String, ConcurrentHashMap<Long, Int>>()

    /** Takes count gifts' price from the user's score (4201 when it is short) for the room's anchor; answers the gift. */
    fun sendGift(user: User, receiver: Long, giftId: Int, count: Int, roomNum: String): JsonObject {
        val gift = jsonp.getAsJsonObject("gifts").getAsJsonArray("giftList").map { it.asJsonObject }
            .firstOrNull { it["giftId"].asInt == giftId } ?: throw BackendError(500, "礼物不存在")
        if (anchorOf(roomNum) != receiver || count < 1) throw BackendError(500, "参数错误")
        val cost = gift["price"].asInt * count
        synchronized(user) {
            if (user.score < cost) throw BackendError(4201, "积分不足")
            user.score -= cost
        }
        contributions.getOrPut(roomNum) { ConcurrentHashMap() }.merge(user.uid, cost, Int::plus)
        return gift
    }

    /** The room's givers, most first, with the level as "lv.<id>". */
    private fun giftRank(roomNum: String) = JsonArray().apply {
        contributions[roomNum].orEmpty().entries.sortedByDescending { it.value }.forEach { (uid, score) ->
            val info = userInfo(users.getValue(uid))
            info.add("growDto", JsonObject().apply { addProperty("name", "lv." + info.getAsJsonObject("growDto")["id"].asInt) })
            add(JsonObject().apply { add("user", info); addProperty("contribution", score) })
        }
    }

    /** The matches the room's anchor shows. */
    private fun roomSchedule(roomNum: String) = JsonObject().apply {
        add("matches", JsonArray().apply {
            schedules.filter { o -> o.getAsJsonArray("anchors").any { it.asJsonObject.getAsJsonObject("anchor")["roomNum"].asString == roomNum } }
                .sortedBy { it["matchTime"].asLong }.forEach { add(match(it, null)) }
        })
    }

    val reports = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()

    /** Blocks by "uid@roomNum" (site-wide: "uid@"): when each ends, Long.MAX_VALUE for ever. */
    private val blocks = ConcurrentHashMap<String, Long>()

    /**
     * Status 1 blocks the user for time seconds (-1 for ever) in the room, or site-wide without one; 2 unblocks in the
     * room, and site-wide too when a super admin (userType 3) asks. Only super admins and the room's anchor (in the room) may.
     */
    fun blockChater(by: User, uid: Long, roomNum: String?, status: Int, time: Int) {
        if (by.userType != 3 && (roomNum == null || anchorOf(roomNum) != by.uid)) throw BackendError(500, "没有权限")
        val key = "$uid@" + roomNum.orEmpty()
        when (status) {
            1 -> blocks[key] = if (time < 0) Long.MAX_VALUE else System.currentTimeMillis() + time * 1000L
            2 -> { blocks.remove(key); if (by.userType == 3) blocks.remove("$uid@") }
            else -> throw BackendError(500, "未知操作")
        }
    }

    /** Status 1 while blocked (type 1 in the room, 2 site-wide, time the seconds left or -1), else 0. */
    fun chaterStatus(uid: Long, roomNum: String): JsonObject {
        val now = System.currentTimeMillis()
        val block = listOf(1 to blocks["$uid@$roomNum"], 2 to blocks["$uid@"]).firstOrNull { (it.second ?: 0) > now }
        return JsonObject().apply {
            addProperty("status", if (block == null) 0 else 1)
            addProperty("type", block?.first ?: 0)
            addProperty("time", block?.second?.let { if (it == Long.MAX_VALUE) -1 else ((it - now) / 1000).toInt() } ?: 0)
        }
    }

    /** The data of a JSONP list, or null when there is none of that name: the seed's, a room's "room/<roomNum>/detail",
     *  "gift_rank" or "schedule", and "matches" with all ("0") and each live type's (empty where it has none), by time. */
    fun jsonpData(name: String): JsonElement? = name.split("/").let { part ->
        if (part.size == 3 && part[0] == "room" && room(part[1]) != null) when (part[2]) {
            "detail" -> roomDetail(part[1])
            "gift_rank" -> giftRank(part[1])
            "schedule" -> roomSchedule(part[1])
            else -> null
        } else if (name != "matches") jsonp[name] else matches()
    }

    private fun matches() = JsonObject().apply {
        val byTime = schedules.sortedBy { it["matchTime"].asLong }
        add("0", JsonArray().apply { byTime.forEach { add(match(it, null)) } })
        jsonp["live_types"].asJsonObject["liveTypes"].asJsonArray.forEach { add(it.asJsonObject["liveTypeId"].asString, JsonArray()) }
        byTime.groupBy { it["liveTypeId"].asString }.forEach { (type, list) -> add(type, JsonArray().apply { list.forEach { add(match(it, null)) } }) }
    }

    companion object {
        /** The seed data file, parsed afresh (callers may change it before building a state). */
        fun seed(): JsonObject =
            JsonParser.parseString(BackendState::class.java.getResourceAsStream("/backend-seed.json")!!.bufferedReader().use { it.readText() }).asJsonObject

        fun seeded(): BackendState = BackendState(seed())

        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
