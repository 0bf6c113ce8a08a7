/*
 * Lists the contact requests and lets the user accept or reject each one. initData fetches the
 * requests through ContactsManager and turns both JSON arrays into ContactApplyBean objects, each
 * tagged with a status. It then splits them by whether they were modified in the last three days
 * and gives the adapter one flat list, with an integer header before each group. The adapter's
 * callback sends the user's choice through ContactsManager.updateContactApply and confirms it with
 * a toast.
 */
package eim.tech.social.sdk.biz.ui.contact

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.bean.ContactApplyBean
import eim.tech.social.sdk.biz.bean.ContactBaseInfoBean
import eim.tech.social.sdk.biz.ui.contact.adapter.ContactApplyAdapter
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.tools.tools.ThreadUtils
import com.ui.widget.toolsbar.CustomToolbar

import org.json.JSONObject

class ContactApplyListActivity : BaseActivity() {

    private val mAdapter by lazy {
        // The adapter starts with an empty list and gets its rows only from setNewData in
        // initData. Its first callback receives the uid and the chosen state; its second callback
        // does nothing.
        ContactApplyAdapter(R.layout.eim_sdk_item_contacts_apply_time_title, R.layout.eim_sdk_item_contact_apply,
            ArrayList(), { uid, state ->
                // Accept or reject the contact request
                ContactsManager.updateContactApply(uid,state,{
                    // The toast goes through ThreadUtils.runOnUIThread so that it is shown on the
                    // main thread, whatever thread the success callback runs on. State 1 shows the
                    // accepted message and any other value shows the rejected one.
                    ThreadUtils.runOnUIThread {
                        if (state == 1){
                            Toast.makeText(this,"已同意添加好友",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this,"已拒绝添加好友",Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }, {

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_contact_apply_list
    }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.eim_sdk_common_icon_back,{
            it.setPadding(ScreenUtils.dp2px(this@ContactApplyListActivity,12f),0,0,0)
        }){
            finish()
        }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showLeftImageView(R.drawable.eim_sdk_common_icon_back,{
            finish()
        })
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle("新的朋友"){
            it.setTextColor(ContextCompat.getColor(this,R.color.black))
        }
        // LinearLayoutManager's default layout params wrap both width and height. This override
        // makes rows that are created without params fill the list's width.
        findViewById<RecyclerView>(R.id.app_recycler_view).layoutManager = object :LinearLayoutManager(this){
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
        findViewById<RecyclerView>(R.id.app_recycler_view).adapter = mAdapter
    }

    override fun initData() {
        // The dialog cannot be cancelled, so both the success and the failure callback must
        // dismiss it. The safe call allows for showLoading returning null.
        val loadingDialog = Power.ui().showLoading(this, cancelable = false)
        // On failure the dialog is dismissed and the empty view is shown; the list keeps its
        // previous state.
        ContactsManager.getContactApplyList({ data ->
            val applyList = ArrayList<ContactApplyBean>()
            // A missing unRecordList or recordList counts as length 0 and adds nothing. Entries
            // from unRecordList get status 1 and entries from recordList get status 2.
            val unRecordList = JSONObject(data).optJSONArray("unRecordList")
            val unRecordCount = unRecordList?.length()?:0
            if (unRecordCount > 0){
                var i=0
                while (i < unRecordCount){
                    val obj = unRecordList.optJSONObject(i)
                    val contactApplyBean = ContactApplyBean().apply {
                        msg = obj.optString("msg")
                        addType = obj.optInt("addType")
                        // A missing modifyTime becomes 0, which always falls before the three-day
                        // cutoff, so that entry lands in the expired group.
                        modifyTime = obj.optLong("modifyTime",0)
                        status = 1
                    }
                    val userObj = obj.optJSONObject("userInfo")
                    val userInfo = ContactBaseInfoBean().apply {
                        uid = userObj.optLong("uid")
                        openId = userObj.optString("openId")
                        nickName = userObj.optString("nickName")
                        icon = userObj.optString("icon")
                        gender = userObj.optInt("gender")
                        signature = userObj.optString("signature")
                    }
                    contactApplyBean.userInfo = userInfo
                    applyList.add(contactApplyBean)
                    i++
                }
            }
            val recordList = JSONObject(data).optJSONArray("recordList")
            val recordCount = recordList?.length()?:0
            if (recordCount > 0){
                var i=0
                while (i < recordCount){
                    val obj = recordList.optJSONObject(i)
                    val contactApplyBean = ContactApplyBean().apply {
                        msg = obj.optString("msg")
                        addType = obj.optInt("addType")
                        modifyTime = obj.optLong("modifyTime",0)
                        status = 2
                    }
                    val userObj = obj.optJSONObject("userInfo")
                    // Unlike the first loop, this one fills only uid, openId, nickName and icon;
                    // it does not set gender or signature here.
                    val userInfo = ContactBaseInfoBean().apply {
                        uid = userObj.optLong("uid")
                        openId = userObj.optString("openId")
                        nickName = userObj.optString("nickName")
                        icon = userObj.optString("icon")
                    }
                    contactApplyBean.userInfo = userInfo
                    applyList.add(contactApplyBean)
                    i++
                }
            }
            // Sort by status, ascending
            applyList.sortWith { t, t2 -> t.status.minus(t2.status) }
            // Split into two groups by age of the request
            // 1: valid, 2: expired
            val expiredTime = System.currentTimeMillis()- 1000 * 60 * 60 * 24 * 3L
            val validApplyList = ArrayList<ContactApplyBean>()
            val invalidApplyList = ArrayList<ContactApplyBean>()
            // The cutoff is now minus 3 × 86,400,000 ms. The day product fits in an Int, and the
            // trailing 3L makes the result a Long. For example, with now = 1,000,000,000,000 the
            // cutoff is 999,740,800,000. A request modified exactly at the cutoff fails the strict
            // > test and is marked expire = 2. Since applyList is already sorted by status, each
            // group keeps status 1 entries before status 2 entries.
            for (apply in applyList){
                if (apply.modifyTime > expiredTime){
                    apply.expire = 1
                    validApplyList.add(apply)
                }else{
                    apply.expire = 2
                    invalidApplyList.add(apply)
                }
            }
            // The integer 1 or 2 placed before each non-empty group matches the expire value of
            // the beans after it, and an empty group gets no header. For example, two recent
            // requests and one old one give [1, a, b, 2, c].
            val listWithTitles = ArrayList<Any>()
            if (validApplyList.isNotEmpty()){
                listWithTitles.add(1)
                listWithTitles.addAll(validApplyList)
            }
            if (invalidApplyList.isNotEmpty()){
                listWithTitles.add(2)
                listWithTitles.addAll(invalidApplyList)
            }
            loadingDialog?.dismiss()
            mAdapter.setNewData(listWithTitles)
            // The empty view appears only when both groups are empty, and it is hidden again when
            // a later load returns rows.
            if (listWithTitles.isEmpty()){
                findViewById<TextView>(R.id.view_empty).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.view_empty).visibility = View.GONE
            }
        },{ throwable ->
            loadingDialog?.dismiss()
            findViewById<TextView>(R.id.view_empty).visibility = View.VISIBLE
        })
    }

    override fun initListen() {

    }
}
