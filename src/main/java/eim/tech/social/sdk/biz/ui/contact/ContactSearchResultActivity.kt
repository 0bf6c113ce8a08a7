/*
 * Shows the contacts found by a search. They are built from a JSON string passed in the launching
 * Intent under the "data" extra. initData turns each entry of its "contactList" array into a
 * ContactModel with a nested ContactInfoContent and hands the list to the adapter that initView
 * attached to the RecyclerView. Tapping a row opens ContactDetailActivity for that uid, except for
 * the logged-in user's own row.
 */
package eim.tech.social.sdk.biz.ui.contact

import android.content.Intent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.contact.adapter.ContactSearchResultAdapter
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.model.ContactInfoContent
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.ui.widget.toolsbar.CustomToolbar
import org.json.JSONObject

/**
 * 联系人搜索结果页
 */
class ContactSearchResultActivity : BaseActivity() {

    /**
     * Read lazily, on first use, from the Intent that started this screen; it is null when no
     * "data" extra was set.
     */
    private val data: String? by lazy {
        intent.getStringExtra("data")
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_search_contact_result
    }

    /**
     * Fetched once, on first use; only its user id is read here, to recognise the user's own row.
     */
    internal val mAccountInfo: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    /**
     * The second click argument is ignored. A uid equal to the logged-in user's id opens nothing,
     * so no detail page is shown for oneself.
     */
    private val mAdapter: ContactSearchResultAdapter by lazy {
        ContactSearchResultAdapter(R.layout.eim_sdk_item_contact_search, mutableListOf(),
            { uid, _ ->
                if (uid != mAccountInfo.getUserId()) startActivity(
                    Intent(this, ContactDetailActivity::class.java)
                        .putExtra("targetUid", uid)
                )
            })
    }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(
            R.drawable.eim_sdk_common_icon_back,
            { imageView: ImageView -> imageView.setPadding(ScreenUtils.dp2px(this@ContactSearchResultActivity, 12f), 0, 0, 0) }
        ) {
            finish()
        }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle("搜索结果") { it.setTextColor(ContextCompat.getColor(this, R.color.black)) }
        // Rows whose views carry no layout params get full list width and wrapped height.
        findViewById<RecyclerView>(R.id.app_recycler_view).layoutManager = object : LinearLayoutManager(this) {
            override fun generateDefaultLayoutParams() =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        findViewById<RecyclerView>(R.id.app_recycler_view).adapter = mAdapter
    }

    override fun initData() {
        // A missing or non-array "contactList" yields null, so size becomes 0 and the adapter
        // receives an empty list.
        val jsonArray = JSONObject(data).optJSONArray("contactList")
        val size = jsonArray?.length() ?: 0
        val list = mutableListOf<ContactModel>()
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = jsonArray!!.optJSONObject(i)
                val contactModel = ContactModel()
                contactModel.remarkName = jsonObject.optString("remarkName")
                contactModel.letter = jsonObject.optString("letter")
                // Numeric flags and lastOnlineTime fall back to 0 when absent or not numbers.
                contactModel.isOnline = jsonObject.optInt("isOnline", 0)
                contactModel.lastOnlineTime = jsonObject.optLong("lastOnlineTime", 0)
                contactModel.isShowOnline = jsonObject.optInt("isShowOnline", 0)
                contactModel.isFriend = jsonObject.optInt("isFriend", 0)

                val userInfoJsonObject = jsonObject.optJSONObject("userInfo")
                // The uid is read from the nested userInfo object, not the entry itself; a missing
                // uid becomes 0.
                contactModel.uid = userInfoJsonObject.optLong("uid", 0)

                contactModel.userInfo = ContactInfoContent()
                contactModel.userInfo.openId = userInfoJsonObject.optString("openId")
                contactModel.userInfo.nickName = userInfoJsonObject.optString("nickName")
                contactModel.userInfo.icon = userInfoJsonObject.optString("icon")
                contactModel.userInfo.gender = userInfoJsonObject.optInt("gender")
                contactModel.userInfo.signature = userInfoJsonObject.optString("signature")
                list.add(contactModel)
            }
        }
        // The list is handed over only after every entry is parsed, so all results appear in one
        // update.
        mAdapter.setNewData(list)
    }

    override fun initListen() {
    }
}
