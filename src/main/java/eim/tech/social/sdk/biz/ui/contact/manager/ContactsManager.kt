/*
 * Contact operations are served both by endpoints on Constant.Config.BIZ_HOST and by the contact
 * table that DBManager keeps per myUid. Each network call posts a JSON body together with
 * EIMSDKManager.getClientInfoJsonStr(), then hands the raw response, or a ContactModel parsed from
 * it, to complete, and passes failures to error. syncContactList calls itself once per page and
 * grows a single list, then writes that list to the local table, which getAllContacts and
 * getContact read back asynchronously. The remark and do-not-disturb updates change the matching
 * chat through ChatManager, but only after the server reports success.
 */
package eim.tech.social.sdk.biz.ui.contact.manager

import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.ui.message.db.DBManager
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModelDao
import eim.tech.social.sdk.biz.ui.message.model.ContactInfoContent
import eim.tech.social.sdk.biz.ui.message.manager.ChatManager
import eim.tech.social.sdk.lib.base.power.Power
import org.json.JSONException
import org.json.JSONObject

/**
 * 好友管理
 */
object ContactsManager {

    /**
     * 同步好友列表,并存入数据库
     */
    fun syncContactList(myUid: Long, complete: (() -> Unit)? = null, error: ((Throwable) -> Unit)? = null,
                        pageNum: Int = 1, contactModels: ArrayList<ContactModel> = ArrayList()) {
        // Pages of 100 are asked for until one comes back short; the local table is then replaced
        // by the contacts of all of them.
        val params = JSONObject()
        // pageNum is the only field that changes between recursive calls; time stays 0 on every
        // page.
        params.put("pageNum", pageNum)
        // Must match the 100 used in the page-full check below, or paging stops early or asks for
        // one page too many.
        params.put("pageSize", 100)
        params.put("time", 0)

        Power.network().post(
            Constant.Config.BIZ_HOST,
            "/contact/contactList",
            EIMSDKManager.getClientInfoJsonStr(),
            params.toString(),
            {
                try {
                    // A response with no contactList array counts as an empty page: length is 0
                    // and nothing is added.
                    val jsonArray = JSONObject(it).optJSONArray("contactList")
                    val length = jsonArray?.length() ?: 0
                    for (i in 0 until length) {
                        val contact = jsonArray!!.optJSONObject(i).toString()
                        contactModels.add(contact.toContactModel())
                    }
                } catch (e: Exception) {
                    // Parse failures end the sync right here, so pages collected so far are
                    // dropped and the local table is left unchanged.
                    error?.invoke(e)
                    return@post
                }
                // contactModels holds every page fetched so far, so this test passes only while
                // each page has been full. For example, page 1 returns 100 (100 == 1*100) and page
                // 2 is fetched; page 2 returns 37 (137 != 200) and the list is written. With
                // exactly 200 contacts, page 3 returns 0 (200 != 300) and the write still happens.
                if (contactModels.size == pageNum * 100) {
                    // The same list instance is passed along so that the next page appends to it.
                    syncContactList(myUid, complete, error, pageNum + 1, contactModels)
                    return@post
                }
                // 本地列表整体替换为服务端返回的列表
                DBManager.getContactDao(myUid).executeAsync({ dao ->
                    dao?.deleteAll()
                    // Runs in the same async block after deleteAll, so the table ends up holding
                    // exactly the fetched contacts, with rows removed on the server gone.
                    dao?.insertInTx(contactModels)
                }, {
                    // Invoked only after the database work has finished, so callers can read the
                    // refreshed table at once.
                    complete?.invoke()
                }, error)
            },
            error
        )
    }

    /**
     * 查找联系人
     */
    fun searchContact(
        keyword: String,
        complete: ((String) -> Unit)? = null, error: ((Throwable) -> Unit)? = null
    ) {
        val params = JSONObject()
        // The raw response string goes to complete unparsed; callers decode it themselves.
        params.put("keyword", keyword)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/findContact",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                { complete?.invoke(it) },
                error
            )
    }

    /**
     * 从数据库中获取所有好友
     */
    fun getAllContacts(
        myUid: Long,
        complete: ((List<ContactModel>) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        DBManager.getContactDao(myUid).queryListAsync(
            {
                // The query builder has no conditions, so every row in the table for myUid is
                // returned.
                it?.queryBuilder()?.list()
            },
            {
                complete?.invoke(it)
            },
            error
        )
    }

    /**
     * 从本地缓存拉取联系人
     */
    fun getContact(
        myUid: Long,
        targetUid: Long,
        complete: ((ContactModel?) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // The lookup reads only the local table, so it finds only contacts that have been stored,
        // for example by syncContactList.
        DBManager.getContactDao(myUid).queryUniqueAsync(
            { dao ->
                dao?.queryBuilder()?.where(ContactModelDao.Properties.Uid.eq(targetUid))?.unique()
            },
            {
                complete?.invoke(it)
            },
            error
        )
    }

    /**
     * 更新联系人关系 /contact/contactRelation
     * @param targetUid 待添加好友的Uid
     * @param addType 添加好友分类
     * @param msg 申请说明
     */
    fun updateContactRelation(
        targetUid: Long,
        op: Int,
        addType: Int,
        msg: String,
        complete: ((String) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // op is forwarded as is and is not checked here; the raw response string is given to
        // complete.
        val params = JSONObject()
        params.put("targetUid", targetUid)
        params.put("op", op)
        params.put("addType", addType)
        params.put("msg", msg)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/contactRelation",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                { complete?.invoke(it) },
                error
            )
    }

    /**
     * 响应其它人申请好友请求，同意或拒绝
     */
    fun updateContactApply(
        targetUid: Long,
        op: Int,
        complete: (() -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // The response body is thrown away, and complete receives no arguments.
        val params = JSONObject()
        params.put("targetUid", targetUid)
        params.put("op", op)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/updateContactApply",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                {
                    complete?.invoke()
                },
                error
            )
    }

    /**
     * 获取好友申请列表
     */
    fun getContactApplyList(
        complete: ((String) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // This request carries an empty body because the server identifies the user from the
        // client info alone.
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/contactApplyList",
                EIMSDKManager.getClientInfoJsonStr(),
                "",
                {
                    complete?.invoke(it)
                },
                error
            )
    }

    /**
     * 通过Uid从服务端获取好友详情
     */
    fun getContactFromServer(
        targetUid: Long,
        complete: ((contactModel: ContactModel) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // The uid and openId overloads share /contact/contactDetail and differ only in the key
        // they send.
        val params = JSONObject()
        params.put("targetUid", targetUid)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/contactDetail",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                {
                    // The success callback parses the body, so malformed JSON throws inside it
                    // instead of reaching error.
                    complete?.invoke(it.toContactModel())
                },
                error
            )
    }

    /**
     * 通过OpenId从服务端获取好友详情
     */
    fun getContactFromServer(
        openId: String,
        complete: ((contactModel: ContactModel) -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // openId is the lookup key here, in place of targetUid.
        val params = JSONObject()
        params.put("openId", openId)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/contactDetail",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                {
                    complete?.invoke(it.toContactModel())
                },
                error
            )
    }

    /**
     * 将服务端返回的Contact信息Json字符串转换成 [ContactModel]
     */
    private fun String.toContactModel(): ContactModel {
        // The same parser serves each contactList entry and each contactDetail response.
        val json = JSONObject(this)
        return ContactModel().apply {
            // optString turns missing keys into empty strings, not null.
            remarkName = json.optString("remarkName")
            letter = json.optString("letter")
            isOnline = json.optInt("isOnline", 0)
            lastOnlineTime = json.optLong("lastOnlineTime", 0)
            isShowOnline = json.optInt("isShowOnline", 0)
            // Only the value 1 maps to true; any other number, or a missing key, gives false.
            isDisturb = json.optInt("isDisturb", 0) == 1
            isFriend = json.optInt("isFriend", 0)
            val userInfoJson = json.optJSONObject("userInfo")
            // uid comes from the nested userInfo object, not from the top-level contact object.
            uid = userInfoJson.optLong("uid", 0)
            userInfo = ContactInfoContent().apply {
                openId = userInfoJson.optString("openId")
                nickName = userInfoJson.optString("nickName")
                icon = userInfoJson.optString("icon")
                gender = userInfoJson.optInt("gender")
                signature = userInfoJson.optString("signature")
            }
        }
    }

    /**
     * 设置对联系人的备注信息
     */
    @Throws(JSONException::class)
    fun updateContactRemarkName(
        myUid: Long,
        targetUid: Long,
        remarkName: String,
        complete: (() -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        // The remark uses op 1, and updateContactDisturb sends op 2 with bfDisturb to the same
        // endpoint.
        val params = JSONObject()
        params.put("targetUid", targetUid)
        params.put("op", 1)
        params.put("remarkName", remarkName)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/updateContact",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                {
                    // The local chat record is renamed only after the server accepts the change;
                    // on failure it keeps the old name.
                    ChatManager.updateChatRemarkName(myUid, targetUid, remarkName)
                    complete?.invoke()
                },
                error
            )
    }

    /**
     * 设置对自己好友的免打扰
     */
    @Throws(JSONException::class)
    fun updateContactDisturb(
        myUid: Long,
        targetUid: Long,
        isDisturb: Boolean,
        complete: (() -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null
    ) {
        val params = JSONObject()
        params.put("targetUid", targetUid)
        params.put("op", 2)
        // The server expects an integer flag, so the Boolean is encoded as 1 or 0.
        params.put("bfDisturb", if (isDisturb) 1 else 0)
        Power.network()
            .post(
                Constant.Config.BIZ_HOST,
                "/contact/updateContact",
                EIMSDKManager.getClientInfoJsonStr(),
                params.toString(),
                {
                    // The chat's mute setting is updated locally only on success, so a failed
                    // request leaves both sides as they were.
                    ChatManager.updateChatDisturbSetting(myUid, targetUid, isDisturb)
                    complete?.invoke()
                },
                error
            )
    }
}
