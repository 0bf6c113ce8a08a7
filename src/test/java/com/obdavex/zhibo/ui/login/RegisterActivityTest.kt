/*
 * Tests the second registration step, where a nickname, a picture code and an avatar are entered
 * before the page registers and logs in. open issues a registration SMS code, then routes to the
 * page with the country code, phone, password and that code as extras. Both tests set an avatar
 * first, from the album or from the camera through the app's FileProvider, and wait for the upload
 * dialog to close. They then fill the nickname and the picture code and save. Success is a
 * finishing page and exactly one server user with this phone and a non-empty icon. The first test
 * also checks the nickname and the stored account's uid.
 */
package com.obdavex.zhibo.ui.login

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.R
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.answerAlbumPick
import com.obdavex.zhibo.answerCrop
import com.obdavex.zhibo.tapListDialogItem
import com.tools.TestApp
import com.ui.widget.text.EasyEditText
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RegisterActivityTest {

    @get:Rule
    val backend = BackendRule()
    private val server get() = backend.server
    /**
     * This is the same number LoginActivityTest treats as unknown. The single lookups after saving
     * need exactly one server user with it.
     */
    private val phone = "13900000009"

    /** Step 2 as step 1 opens it, with a code the stand-in sent for registering. */
    private fun open(): RegisterActivity {
        // The code must be issued before routing, because the same statement reads it back with
        // sentSmsCode as the smsCode extra.
        server.state.issueSmsCode("+86", phone, 1)
        ARouter.getInstance().build("/app/login/complete_info").withString("countryCode", "+86").withString("phone", phone)
            .withString("password", "123456").withString("smsCode", server.state.sentSmsCode("+86", phone, 1)).navigation()
        // Builds the page from the intent that ARouter started, so the four extras reach it.
        return Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    }

    /** The picture the page shows (Fresco draws nothing here, so the test fetches it), and the code it carries. */
    private fun fetchPictureCode(): String {
        // The test fetches the picture itself from the login host, so the server has issued a
        // picture code for this phone before sentKaptcha reads it back.
        val picture = OkHttpClient().newCall(Request.Builder().url(BaseHttpUtils.getLoginHost() + "/api/kaptcha?mobile=" + phone).build()).execute()
        // The PNG content type confirms the server answered with an image rather than an error
        // body.
        assertEquals("image/png", picture.header("Content-Type"))
        return server.state.sentKaptcha(phone)!!
    }

    @Test
    fun theNicknamePictureCodeAndAlbumAvatarRegisterAndLogIn() {
        val page = open()
        fetchPictureCode()

        // An album picture is cropped and uploaded, and becomes the avatar sent with the registration.
        page.findViewById<View>(R.id.iv_head).performClick()
        // In these tests, item 1 of the list dialog leads to the album and item 0 to the camera.
        tapListDialogItem(1)
        answerAlbumPick(page)
        answerCrop(page)
        // The latest dialog right after the crop is taken to be the upload progress. Waiting for
        // it to hide, with a limit of 15 instead of the default, means the avatar is uploaded
        // before saving.
        val uploading = ShadowDialog.getLatestDialog()
        awaitMain("the upload", 15) { !uploading.isShowing }

        page.findViewById<EasyEditText>(R.id.eet_nickname).et.setText("新球迷")
        // Uses 0000 unless that happens to be the real code, in which case 1111, so this entry is
        // always wrong.
        page.findViewById<EasyEditText>(R.id.edit_kaptcha).et.setText("0000".takeIf { it != server.state.sentKaptcha(phone) } ?: "1111")
        page.findViewById<View>(R.id.tv_save_info).performClick()
        // A wrong picture code is refused with a toast and leaves the page open.
        awaitMain("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "图形验证码错误" }
        assertFalse(page.isFinishing)

        // The correct code is typed over the wrong one on the same page, without fetching a new
        // picture.
        page.findViewById<EasyEditText>(R.id.edit_kaptcha).et.setText(server.state.sentKaptcha(phone))
        page.findViewById<View>(R.id.tv_save_info).performClick()
        awaitMain("logged in", 15) { page.isFinishing }
        // single fails the test unless exactly one user with this phone was created.
        val user = server.state.users.values.single { it.phone == phone }
        assertEquals("新球迷", user.nickName)
        assertTrue(user.icon.isNotEmpty())
        assertEquals(user.uid, AccountManager.getLoginAccount(AccountInfo::class.java).getUserId())
    }

    @Test
    fun aCameraPhotoThroughTheFileProviderIsCroppedAndUploaded() {
        val page = open()
        // Grants camera and storage up front, so tapping the camera item leads straight to the
        // capture intent instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.findViewById<View>(R.id.iv_head).performClick()
        tapListDialogItem(0)
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera writes its picture where the page's file provider address points.
        val output = camera.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.obdavex.zhibo.fileProvider", output.authority)
        // Writes an 8×4 JPEG through the content resolver, so the page later finds a real picture
        // at that uri.
        page.contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK with no data, so the page has to read the picture from the file it chose
        // rather than from the result.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null)
        answerCrop(page)
        val uploading = ShadowDialog.getLatestDialog()
        awaitMain("the upload", 15) { !uploading.isShowing }
        page.findViewById<EasyEditText>(R.id.eet_nickname).et.setText("新球迷")
        // fetchPictureCode both fetches the picture and returns the code the server issued for it.
        page.findViewById<EasyEditText>(R.id.edit_kaptcha).et.setText(fetchPictureCode())
        page.findViewById<View>(R.id.tv_save_info).performClick()
        awaitMain("logged in", 15) { page.isFinishing }
        assertTrue(server.state.users.values.single { it.phone == phone }.icon.isNotEmpty())
    }
}
