/*
 * Opens two mine pages through their ARouter paths and checks one text on each.
 */
package com.business.ui.mine

import com.obdavex.zhibo.seededAccount
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AboutAndIntegralActivityTest {

    /**
     * Navigates, takes the intent Robolectric recorded and checks that it targets the expected
     * class. It then builds the activity from that same intent, so the page gets any extras the
     * route added. nextStartedActivity consumes the intent, so it is read once per navigation.
     * setup() runs the activity through create, start and resume.
     */
    private fun <T : android.app.Activity> open(path: String, clazz: Class<T>): T {
        ARouter.getInstance().build(path).navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(clazz.name, intent.component!!.className)
        return Robolectric.buildActivity(clazz, intent).setup().get()
    }

    @Test
    fun aboutShowsTheVersion() {
        val page = open("/bus/mine/settings/about", AboutActivity::class.java)
        assertEquals("1.4.0", page.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun integralShowsTheAccountsScore() {
        // The score is seeded before the page opens, so the page finds it while it is set up.
        seededAccount().putScore(30)
        val page = open("/bus/mine/integral", IntegralActivity::class.java)
        assertEquals("30", page.findViewById<TextView>(R.id.tv_integral).text.toString())
    }
}
