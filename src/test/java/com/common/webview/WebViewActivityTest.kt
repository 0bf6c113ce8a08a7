/*
 * Drives WebViewActivity both through its ARouter path and through a direct intent. The page's
 * WebView sits two levels down: it is the first child of the YCWebView, which is itself the first
 * child of webLayout. The tests reach its loaded URL, chrome client and script bridge through
 * Robolectric shadows.
 */
package com.common.webview

import android.webkit.WebView
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.common.R
import com.tools.TestApp
import com.ui.webview.YCWebView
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
class WebViewActivityTest {

    @Test
    fun routeOpensThePageWithTheCommonParams() {
        // navigation() only starts an intent on the application. The test takes it with
        // nextStartedActivity and builds the activity from it, so the route's extras reach
        // onCreate.
        ARouter.getInstance().build("/common/webview")
            .withString("title", "用户协议").withString("url", "http://127.0.0.1/config/protocol.html").withBoolean("isHtml", false)
            .navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = (activity.findViewById<FrameLayout>(R.id.webLayout).getChildAt(0) as YCWebView).getChildAt(0) as WebView
        val loaded = shadowOf(webView).lastLoadedUrl
        // The activity appends query parameters to the given url. It must add "?lang=" directly
        // after the path and include the plat and appVer pair.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/config/protocol.html?lang="))
        assertTrue(loaded, loaded.contains("&plat=1&appVer=1.4.0"))
        // A page that asks for the location is not given it.
        var granted: Boolean? = null
        // granted stays null unless the chrome client calls back. The assertion therefore needs an
        // explicit refusal, not just silence.
        shadowOf(webView).webChromeClient.onGeolocationPermissionsShowPrompt("http://127.0.0.1",
            android.webkit.GeolocationPermissions.Callback { _, allow, _ -> granted = allow })
        assertEquals(false, granted)
    }

    @Test
    fun linksForOtherAppsLeaveThePageAndItsScriptCanCloseIt() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java,
            android.content.Intent().putExtra("url", "http://127.0.0.1/config/protocol.html").putExtra("isHtml", false)).setup().get()
        val dial = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("tel://10086"))
        // No app takes a phone link yet: the page keeps it.
        assertEquals(false, activity.executeCommand("tel://10086"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(dial, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "dialer"; name = "Dialer" }
        })
        // Once an activity is registered for the ACTION_VIEW tel intent, the same link is started
        // as an activity whose data is the link.
        assertEquals(true, activity.executeCommand("tel://10086"))
        assertEquals("tel://10086", shadowOf(activity).nextStartedActivity.dataString)
        // An https link stays in the page, while a link in the app's own scheme is taken by the
        // activity.
        assertEquals(false, activity.executeCommand("https://www.example.com/page"))
        assertEquals(true, activity.executeCommand("obdavex://page/MsgManage"))

        val webView = (activity.findViewById<FrameLayout>(R.id.webLayout).getChildAt(0) as YCWebView).getChildAt(0) as WebView
        // "local_obj" is the name the activity's script bridge is registered under. close is
        // invoked by name through reflection, as a page script would call it, and it finishes the
        // activity.
        val script = shadowOf(webView).getJavascriptInterface("local_obj")
        script.javaClass.getMethod("close").invoke(script)
        assertTrue(activity.isFinishing)
    }
}
