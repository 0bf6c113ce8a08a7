/*
 * Shows the logged-in account's contacts as one list, sorted by first letter, with a letter header
 * before each group. initData loads the contacts through ContactsManager, sorts them and
 * interleaves String headers with ContactModel rows in a single mixed list, which it hands to the
 * adapter. It also toggles the empty view. The activity registers with EventBus in onCreate and
 * unregisters in onDestroyNew. In between, any login, insert, update or delete event rebuilds the
 * whole list by calling initData again. The adapter's two callbacks open either a private chat or
 * the contact detail screen for the tapped user id.
 */
package eim.tech.social.sdk.biz.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.contact.ContactDetailActivity
import eim.tech.social.sdk.biz.ui.contact.ContactSearchActivity
import eim.tech.social.sdk.biz.ui.contact.adapter.ContactAdapter
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.biz.ui.message.event.DeleteContactEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertContactEvent
import eim.tech.social.sdk.biz.ui.message.event.LoginAccountEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateContactEvent
import eim.tech.social.sdk.biz.ui.message.ui.PrivateChatActivity
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.ui.widget.toolsbar.CustomToolbar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactActivity : BaseActivity() {

    /**
     * Built on first access, which is the adapter assignment in initView, so later setNewData
     * calls reach the same instance the RecyclerView shows.
     */
    private val mAdapter: ContactAdapter by lazy {
        // The two layouts match the two item kinds in the mixed list: String letter headers and
        // ContactModel rows.
        ContactAdapter(R.layout.eim_sdk_item_contacts_first_letter_title,
            R.layout.eim_sdk_item_contact,
            mutableListOf(),
            { userId, _ ->
                if (AccountManager.hasLoginAccount()) {
                    // The chat screen opens only while an account is logged in, and a tap does
                    // nothing otherwise. The user id from the adapter is converted to Long for the
                    // targetUid extra.
                    startActivity(
                        Intent(this@ContactActivity, PrivateChatActivity::class.java).putExtra(
                            "targetUid", userId.toLong()
                        )
                    )
                }
            },
            {
                // The detail screen opens with no login check, and it receives the same targetUid
                // extra as a Long.
                startActivity(
                    Intent(
                        this@ContactActivity, ContactDetailActivity::class.java
                    ).putExtra("targetUid", it.toLong())
                )
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_contacts
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription must stay paired with the unregister in onDestroyNew, or EventBus keeps
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(
            R.drawable.eim_sdk_common_icon_back, { imageView ->
                imageView.setPadding(ScreenUtils.dp2px(this@ContactActivity, 12f), 0, 0, 0)
            }
        ) { finish() }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle("通讯录", {
            it.setTextColor(
                ContextCompat.getColor(this@ContactActivity, R.color.black)
            )
        })
        // The add-friend entry appears only when the SDK config enables it.
        if (EIMSDKManager.getSdkConfig().isShowAddFriend) {
            findViewById<CustomToolbar>(R.id.custom_toolbar).showRightTextView("添加好友", {
                startActivity(Intent(this@ContactActivity, ContactSearchActivity::class.java))
            }) {
                it.setTextColor(
                    ContextCompat.getColor(this@ContactActivity, R.color.c1ac3cc)
                )
            }
        }
        findViewById<RecyclerView>(R.id.app_recycler_view).layoutManager =
            object : LinearLayoutManager(this@ContactActivity) {
                // Rows inflated without layout params get full width instead of
                // LinearLayoutManager's default of WRAP_CONTENT for both dimensions.
                override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                    return RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        findViewById<RecyclerView>(R.id.app_recycler_view).adapter = mAdapter

    }

    override fun initListen() {

    }

    override fun initData() {
        // With no logged-in account, nothing is loaded and the current list and empty view stay as
        // they are.
        if (AccountManager.hasLoginAccount()) {
            val accountInfo = AccountManager.getLoginAccount(
                AccountInfo::class.java
            )
            // The loading view is dismissed in both the success and the failure callback. On
            // failure the previously shown list is kept.
            val loadingView = Power.ui().showLoading(this, "", 0, false)
            ContactsManager.getAllContacts(accountInfo.getUserId(), { contactList ->
                val newArrayList = mutableListOf<ContactModel>()
                newArrayList.addAll(contactList)
                // The sort is ascending by letter, ignoring case, and it is stable, so contacts
                // sharing a letter keep their loaded order.
                newArrayList.sortWith { contact2, contact1 -> contact2.letter.compareTo(contact1.letter, true) }
                // Insert a first-letter header before each group of contacts
                val arrayList: MutableList<Any> = mutableListOf()
                var str = ""
                // A header is added whenever a contact's letter differs from the previous
                // contact's. For example, letters B, A, B sort to A, B, B and produce "A", a1,
                // "B", b1, b2.
                for (contactModel in newArrayList) {
                    if (str != contactModel.letter) {
                        str = contactModel.letter
                        arrayList.add(str)
                    }
                    arrayList.add(contactModel)
                }
                loadingView?.dismiss()
                mAdapter.setNewData(arrayList)
                // The empty view depends on the built list, so no contacts means no headers and
                // the empty view becomes visible.
                if (arrayList.isEmpty()) {
                    findViewById<TextView>(R.id.view_empty).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.view_empty).visibility = View.GONE
                }
            }, { loadingView?.dismiss() })
        }
    }

    override fun onDestroyNew() {
        super.onDestroyNew()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each subscriber runs on the main thread, where initData touches views. Every event reloads
     * the full contact list rather than patching a single row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginAccountEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteContactEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: InsertContactEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateContactEvent) {
        initData()
    }

}
