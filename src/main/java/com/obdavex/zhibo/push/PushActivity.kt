/*
 * Trampoline activity that reads the "link" extra from its launching intent, hands any non-empty
 * value to ImCommandHandlers to run, then closes at once.
 */
package com.obdavex.zhibo.push

import android.os.Bundle
import android.text.TextUtils
import com.common.command.ImCommandHandlers
import com.tools.BaseActivity

class PushActivity(override var mLayoutId: Int = 0) : BaseActivity() {

    override fun initView() {

    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var link = intent.getStringExtra("link")
        if (link == null) {
            link = ""
        }
        if (!TextUtils.isEmpty(link)) {
            ImCommandHandlers().executeCommand(link)
        }
        // Reached whether or not a command ran, so the activity never stays open.
        finish()

    }
}
