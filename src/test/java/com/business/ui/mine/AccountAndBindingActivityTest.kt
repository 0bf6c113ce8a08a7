/*
 * Checks the phone row on the account and binding page. The number shows masked after the country
 * code, a tap opens ChangePhoneActivity, and a shorter number still renders. texts() collects
 * every TextView under the row, so the assertion does not depend on which child of SettingItemView
 * holds the text.
 */
package com.business.ui.mine

import com.obdavex.zhibo.seededAccount
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.tools.TestApp
import com.ui.widget.SettingItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AccountAndBindingActivityTest {

    /**
     * Walks the tree depth-first in child order. A view that is neither a TextView nor a ViewGroup
     * adds nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun phoneRowShowsTheMaskedNumberAndOpensChangePhone() {
        // 13812345678 has 11 digits. The expected mask keeps the first three, 138, then six stars,
        // then the last two, 78.
        seededAccount().apply { putCountryCode("+86"); putPhone("13812345678") }
        ARouter.getInstance().build("/bus/mine/settings/account_and_binding").navigation()
        val page = Robolectric.buildActivity(AccountAndBindingActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val row = page.findViewById<SettingItemView>(R.id.siv_phone)
        // The message lists every text found, so a failure shows what the row held.
        assertTrue(texts(row).toString(), texts(row).contains("+86 138******78"))
        row.performClick()
        assertEquals(ChangePhoneActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        // A Hong Kong number has 8 digits: the page still opens, with no digits after the mask.
        seededAccount().apply { putCountryCode("+852"); putPhone("91234567") }
        // A second page is built from the first page's intent after the account is reseeded, so it
        // reads the new number while it is set up. With 8 digits the expected text keeps 912, then
        // six stars, and nothing after them.
        val shortPhone = Robolectric.buildActivity(AccountAndBindingActivity::class.java, page.intent).setup().get()
        val shortRow = shortPhone.findViewById<SettingItemView>(R.id.siv_phone)
        assertTrue(texts(shortRow).toString(), texts(shortRow).contains("+852 912******"))
    }
}
