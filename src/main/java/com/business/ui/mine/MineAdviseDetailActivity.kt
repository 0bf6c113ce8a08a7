/*
 * Shows one feedback entry passed in by the list screen under the "data" extra, filling the detail
 * views once in initData. Status, contact, image and reply each switch between two displays
 * depending on whether the field is set.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View

import com.business.R
import com.business.http.resp.AdviseRespBean
import com.tools.BaseActivity
import com.tools.tools.TimeUtils
import kotlinx.android.synthetic.main.bus_activity_mine_advise_detail.*

@Route(path = "/bus/mine/adviseDetail")
class MineAdviseDetailActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_advise_detail) : BaseActivity() {
    // Read lazily on first access; the nullable cast leaves this null when the extra is absent,
    // and a non-matching type would throw.
    private val mAdvise by lazy {
        intent.getSerializableExtra("data") as AdviseRespBean.Advise?
    }
    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) {
            finish()
        }
        custom_toolbar.showCenterTitle(getString(R.string.recommended_feedback_detail))
    }

    override fun initData() {
        // When no entry was passed, every view keeps its layout defaults.
        mAdvise?.let { advise ->
            text_feedback.text = advise.content
            text_feedback_time.text = getTimeStr(advise.updateTime)
            // Only status 1 is shown as handled in grey; any other value shows as unhandled in
            // amber.
            if (advise.status == 1) {
                text_feedback_result.text = "已处理"
                text_feedback_result.setTextColor(resources.getColor(R.color.c8f8f8f))
            } else {
                text_feedback_result.text = "未处理"
                text_feedback_result.setTextColor(resources.getColor(R.color.ffb600))
            }
            if (TextUtils.isEmpty(advise.contact)) {
                text_feedback_contact.text = "无"
            } else {
                text_feedback_contact.text = advise.contact
            }
            if (TextUtils.isEmpty(advise.image)) {
                // INVISIBLE keeps the image's space in the layout, unlike the reply block below,
                // which is removed with GONE.
                iv_feedback_image.visibility = View.INVISIBLE
            } else {
                iv_feedback_image.visibility = View.VISIBLE
                iv_feedback_image.setImageURI(advise.image)
            }
            if (TextUtils.isEmpty(advise.reply)) {
                layout_feedback_reply.visibility = View.GONE
            } else {
                layout_feedback_reply.visibility = View.VISIBLE
                text_feedback_reply.text = advise.reply
            }
        }
    }

    // The pattern keeps only the calendar date, so the time of day is dropped.
    private fun getTimeStr(time: Long): String {
        return TimeUtils.format(time, "yyyy-MM-dd")
    }
}
