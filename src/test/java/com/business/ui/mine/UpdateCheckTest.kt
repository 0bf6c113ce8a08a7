/*
 * Checks the settings page's update flow end to end against a backend started for this test alone,
 * whose seeded release version is raised to 141. The settings page is opened through its route and
 * the update row is tapped. The offer dialog's positive button is accepted, and the test waits for
 * the downloaded package to reach an installer intent. The server is closed in finally because no
 * rule manages it.
 */
package com.business.ui.mine

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.android.arouter.launcher.ARouter
import com.business.R
import com.liulishuo.okdownload.OkDownloadProvider
import com.obdavex.zhibo.awaitMain
import com.obdavex.zhibo.signIn
import com.tools.TestApp
import com.tools.download.DownloadEventHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer
import stub.backend.BackendState
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class UpdateCheckTest {

    /** Settings' version check offers a newer release; its package is downloaded and handed to the installer (App starts that handler). */
    @Test
    fun aNewerReleaseIsDownloadedAndHandedToTheInstaller() {
        val seed = BackendState.seed()
        // The seed is edited before BackendState is built from it, so the version check answers
        // with release 141.
        seed.getAsJsonObject("release").addProperty("version", 141)
        val server = BackendServer(BackendState(seed)).start()
        try {
            server.signIn()
            // The download event handler is started before any download, so the completion toast
            // and the installer start can happen.
            DownloadEventHandler.initEvent()
            // A device creates the manifest's providers at start and has free space; the host needs telling.
            Robolectric.setupContentProvider(OkDownloadProvider::class.java)
            // Registers 1000 blocks, all free and available, for the root path, so the download's
            // free-space check passes.
            ShadowStatFs.registerStats(File("/"), 1000, 1000, 1000)
            val app = RuntimeEnvironment.getApplication()
            ARouter.getInstance().build("/bus/mine/settings").navigation()
            // ARouter's navigation records the started intent; building the activity from that
            // intent gives it the route's extras.
            val page = Robolectric.buildActivity(MineSettingsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            page.findViewById<View>(R.id.layout_update).performClick()
            var offer: MaterialDialog? = null
            // The offer dialog appears asynchronously. The wait keeps the latest dialog once it is
            // a MaterialDialog.
            awaitMain("the offer") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.also { offer = it } != null }
            offer!!.getActionButton(WhichButton.POSITIVE).performClick()

            var installer: Intent? = null
            // The download and the installer start take longer than the other waits, so this one
            // is given a limit of 20.
            awaitMain("the installer", 20) { shadowOf(app).nextStartedActivity?.also { installer = it } != null }
            assertEquals("下载完成", ShadowToast.getTextOfLatestToast())
            assertEquals(Intent.ACTION_VIEW, installer!!.action)
            assertEquals("application/vnd.android.package-archive", installer!!.type)
            // The installer's data Uri is read back through the content resolver. Its bytes must
            // be the package body the server serves for version 141.
            assertEquals("stand-in package of version 141", app.contentResolver.openInputStream(installer!!.data!!)!!.use { it.readBytes().decodeToString() })
        } finally {
            server.close()
        }
    }
}
