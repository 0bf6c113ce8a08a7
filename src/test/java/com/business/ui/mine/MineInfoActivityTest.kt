/*
 * Edits the profile page and checks user 10001's record in the backend. A birthday chosen in the
 * date dialog must be stored, and an album picture that passes the crop page must become the
 * avatar. profile() signs in, calls UpdateUserInfoService.updateLoginUserInfo and opens the page
 * through ARouter. Both tests start from it.
 */
package com.business.ui.mine

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.business.service.UpdateUserInfoService
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.answerAlbumPick
import com.obdavex.zhibo.answerCrop
import com.obdavex.zhibo.tapListDialogItem
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MineInfoActivityTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * A getter, so each poll reads the current record.
     */
    private val me get() = backend.server.state.users.getValue(10001)

    private fun profile(): MineInfoActivity {
        // User id 10001 matches the record that me reads.
        backend.server.signIn().apply { putUserId(10001) }
        // Called before navigation, so it has run by the time the page is built.
        UpdateUserInfoService.updateLoginUserInfo()
        ARouter.getInstance().build("/bus/mine/settings/mine_info").navigation()
        return Robolectric.buildActivity(MineInfoActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    }

    @Test
    fun theBirthdayPickedReachesTheServer() {
        val page = profile()
        page.findViewById<View>(R.id.siv_birthday).performClick()
        // The cast fails the test if the latest dialog is not a date picker.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2000, Calendar.MARCH, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // clear() zeroes every field, so the expected value is midnight of 5 March 2000 in the
        // default time zone. Calendar.MARCH is 2, because months count from 0.
        val expected = Calendar.getInstance().apply { clear(); set(2000, Calendar.MARCH, 5) }.timeInMillis
        awaitMain("the birthday", 15) { me.birthday == expected }
    }

    @Test
    fun anAlbumPictureIsCroppedUploadedAndBecomesTheAvatar() {
        val page = profile()
        page.findViewById<View>(R.id.ll_avatar).performClick()
        // Item 1, the second entry of the list dialog, leads to the album request answered next.
        tapListDialogItem(1)
        answerAlbumPick(page)
        val cropPage = answerCrop(page)
        // The crop page must return RESULT_OK before the upload is waited for.
        assertEquals(Activity.RESULT_OK, shadowOf(cropPage).resultCode)
        // Any non-empty icon counts as the new avatar.
        awaitMain("the new avatar", 15) { me.icon.isNotEmpty() }
    }
}
