/*
 * Submits feedback from the advise page. Whitespace-only text is refused with a toast. Then a
 * feedback type, text, contact and an album picture are sent, and the one record the backend
 * stores is checked field by field. The picture request goes to ImagePickerActivity and is
 * answered with answerAlbumPick before the commit.
 */
package com.business.ui.mine

import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.obdavex.zhibo.BackendRule
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import com.obdavex.zhibo.answerAlbumPick
import org.junit.Assert.assertTrue
import com.ui.widget.image.imagepicker.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
// Native graphics: the page shows the picked picture from its file Uri, which the legacy shadows can't decode.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class MineAdviseActivityTest {

    @get:Rule
    val backend = BackendRule()
    /**
     * A getter, so the backend state is read on each use, after the rule has run.
     */
    private val state get() = backend.server.state

    @Test
    fun feedbackWithAPickedPictureReachesTheServerAndBlankTextIsRefused() {
        backend.server.signIn()
        ARouter.getInstance().build("/bus/mine/advise").navigation()
        val page = Robolectric.buildActivity(MineAdviseActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // Three spaces must count as empty.
        page.findViewById<EditText>(R.id.edit_feedback).setText("   ")
        page.findViewById<View>(R.id.tv_commit).performClick()
        // The toast is read right after the click, so the refusal must happen during the click.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        // This is the only type view tapped, and the stored record is expected with type 2.
        page.findViewById<View>(R.id.tv_feedback_error).performClick()
        page.findViewById<EditText>(R.id.edit_feedback).setText("直播卡顿")
        page.findViewById<EditText>(R.id.edit_contact).setText("13800000001")
        page.findViewById<View>(R.id.layout_feedback_image).performClick()
        // peekNextStartedActivityForResult leaves the recorded request in place and shows that the
        // picker was started for a result.
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(page).peekNextStartedActivityForResult().intent.component!!.className)
        answerAlbumPick(page)
        page.findViewById<View>(R.id.tv_commit).performClick()
        awaitMain("the feedback", 15) { state.feedbacks.isNotEmpty() }
        // single() also fails if the refused blank attempt had left a record.
        with(state.feedbacks.single()) {
            assertEquals(2, type)
            assertEquals("直播卡顿", content)
            assertEquals("13800000001", contact)
            // The message prints the stored image value if it is empty.
            assertTrue(image, image.isNotEmpty())
        }
    }
}
