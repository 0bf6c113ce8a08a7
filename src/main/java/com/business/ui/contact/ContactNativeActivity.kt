/*
 * Shows the logged-in user's contacts in a RecyclerView through the shared ContactAdapter. Opening
 * the page asks the ContactImpl presenter for all contacts. Later insert, delete or update events
 * on the EventBus ask it for the local contacts instead. Results return through
 * getAllContactSuccess, which replaces the adapter data and hides the no-data text, or through
 * showEmpty, which clears the list and shows that text. Tapping a contact routes to the private
 * chat page with its uid.
 */
package com.business.ui.contact

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.ui.contact.presenter.ContactContract
import com.business.ui.contact.presenter.ContactImpl
import com.tools.BaseActivity
import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager
import eim.tech.social.sdk.biz.ui.contact.adapter.ContactAdapter
import eim.tech.social.sdk.biz.ui.message.event.DeleteContactEvent
import eim.tech.social.sdk.biz.ui.message.event.InsertContactEvent
import eim.tech.social.sdk.biz.ui.message.event.UpdateContactEvent
import kotlinx.android.synthetic.main.bus_activity_contacts.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/bus/contact/Contact")
class ContactNativeActivity(override var mLayoutId: Int = R.layout.bus_activity_contacts) : BaseActivity(), ContactContract.View {

    /**
     * Read once on first access, so every load in this activity uses the same user id.
     */
    private val accountInfo: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }
    /**
     * Starts empty and serves only as the adapter's initial data; later results arrive through
     * setNewData.
     */
    private val contacts: MutableList<Any> by lazy {
        mutableListOf<Any>()
    }

    private val presenter: ContactImpl by lazy {
        ContactImpl(this,this,lifecycle())
    }
    private lateinit var cAdapter:ContactAdapter



    override fun initView() {
        EventBus.getDefault().register(this)
        customToolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        customToolbar.showCenterTitle(getString(R.string.contact))
        appRecyclerView.layoutManager = LinearLayoutManager(this).also {
            it.orientation = RecyclerView.VERTICAL
        }
        // cAdapter is lateinit, so it must be set here before results reach getAllContactSuccess
        // or showEmpty.
        createAdapter()
    }

    override fun initData() {
        // Full load when the page opens; later changes go through getLocalContact in the event
        // handlers.
        presenter.getAllContact(accountInfo.userId)
    }

    private fun createAdapter() {
        // Separate layouts for first-letter title rows and contact rows mean the list mixes two
        // item kinds, which is why it holds Any. The click lambda ignores its second argument and
        // passes only the uid on as targetUid.
        cAdapter = ContactAdapter(
                                titleLayoutId = R.layout.eim_sdk_item_contacts_first_letter_title,
                                itemLayoutId = R.layout.eim_sdk_item_contact,
                                datas = contacts,
                                itemClickListener = { uid,_ ->
                                    ARouter.getInstance()
                                            .build("/bus/contact/private_chat")
                                            .withLong("targetUid",uid)
                                            .navigation()
                                },
                                iconClickListener = {

                                }
                              )
        appRecyclerView.adapter = cAdapter
    }

    override fun showData(data: Any?, type: Int) {
    }

    /**
     * Errors leave the current list and the no-data text as they are.
     */
    override fun showErrMsg(msg: String?) {
    }

    override fun getAllContactSuccess(list: MutableList<Any>) {
        noDataTv.visibility = View.GONE
        cAdapter.setNewData(list)
    }

    override fun showEmpty() {
        // Clearing the adapter drops rows left from an earlier load before the no-data text is
        // shown.
        cAdapter.setNewData(mutableListOf<Any>())
        noDataTv.visibility = View.VISIBLE
    }

    /**
     * Each contact change triggers a full reload from the contact table rather than patching the
     * list in place; only opening the page syncs from the server, as each sync is a change itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteContactEvent) {
        presenter.getLocalContact(accountInfo.userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: InsertContactEvent) {
        presenter.getLocalContact(accountInfo.userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateContactEvent) {
        presenter.getLocalContact(accountInfo.userId)
    }

    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
