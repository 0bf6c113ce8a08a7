/*
 * Shows either a web address or a raw HTML string in an embedded web view, with the title, content
 * and flags read lazily from the launch intent. initView builds the toolbar, configures the view
 * in initializeViews, then loads the content. Every link the page follows goes through
 * shouldOverrideUrlLoading and executeCommand, which can hand special schemes and file types to
 * other activities instead of loading them. Injected JavaScript sends the page markup back through
 * the local_obj bridge, which sets mHaveJs when the page includes a certain script. A back press
 * then calls the page's jumpUrl function, steps back in history, or closes the screen.
 */
package com.common.webview

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.TextView

import com.aliyun.utils.DeviceUtils
import com.blankj.utilcode.util.IntentUtils
import com.common.ExtendClass
import com.common.R
import com.common.command.ImCommandHandlers
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tools.BaseActivity
import com.tools.BaseApp
import com.ui.webview.GeolocationPermissions
import com.ui.webview.IWebView
import com.ui.webview.SslError
import com.ui.webview.SslErrorHandler
import com.ui.webview.WebViewChromeClient
import com.ui.webview.WebViewClient
import com.ui.webview.YCWebView
import com.ui.widget.toolsbar.CustomToolbar

import java.net.URLEncoder

@Route(path = "/common/webview")
class WebViewActivity @JvmOverloads constructor(override var mLayoutId: Int = R.layout.activity_core_web_view) : BaseActivity() {
    /**
     * Built on first use, which happens in initView, with the activity as its context. It is added
     * to the layout in code rather than inflated.
     */
    private val mWebView by lazy { YCWebView(this) }
    /**
     * Set by the toolbar callback in initView and null until then, so title updates check it
     * first.
     */
    private var mTitleView: TextView? = null
    private var mProgressBar: QMUIProgressBar? = null
    /**
     * URL of the page that was showing when the last link was intercepted. onPageFinished reports
     * it to the page, and goBack compares it with the current URL.
     */
    private var mLastUrl: String? = null
    /**
     * True when the current page's markup includes /js/petclient.js, as reported by showSource.
     * While it is set, one back press goes to the page's jumpUrl function and clears it.
     */
    private var mHaveJs = false
    private var mRightView: TextView? = null
    /**
     * When true, the toolbar title follows each page's title instead of keeping the title extra.
     */
    private val mIsInterceptUrlTitle by lazy { intent.getBooleanExtra(EXTRA_IS_INTERCEPT_TITLE, false) }
    private val mTitle by lazy { intent.getStringExtra(EXTRA_TITLE) ?: "" }
    /**
     * When true, the url extra holds HTML markup rather than an address.
     */
    private val mHtml by lazy { intent.getBooleanExtra(EXTRA_IS_HTML, false) }
    private val mUrl by lazy { intent.getStringExtra(EXTRA_URL) ?: "" }

    override fun initData() {

    }

    /**
     * Adds a true isRecycle flag after the base class has saved its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isRecycle", true)
    }

    /**
     * Empty input does nothing. If executeCommand hands the URL elsewhere, this screen finishes,
     * since there is no page to show. Any other URL passes through WebUrlConfig.addCommonParams
     * before loading.
     */
    private fun loadUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        val executeCommand: Boolean = executeCommand(url)

        if (executeCommand) {
            finish()
        } else {
            val loadUrl = WebUrlConfig.addCommonParams(url)
            mWebView.loadUrl(loadUrl)
        }

    }

    /**
     * 加载字符串html
     */
    private fun loadHtml(html: String) {
        if (TextUtils.isEmpty(html)) {
            return
        }
        // Empty markup is ignored. Otherwise the string is shown directly as UTF-8 text/html,
        // without executeCommand or the common parameters.
        mWebView.loadData(html, "text/html", "UTF-8")
    }

    /**
     * Loads the current URL again exactly as it is, skipping executeCommand and the common
     * parameters.
     */
    protected fun reload() {
        val url = mWebView.url
        mWebView.loadUrl(url)
    }

    /**
     * Wires the chrome client, the page client and the bridge before any content loads. The bridge
     * name local_obj must match the injected scripts that call window.local_obj.showSource.
     */
    private fun initializeViews() {
        mWebView.setWebViewChromeClient(MyWebChromeClient())
        mWebView.webViewClient = MyWebViewClient()
        mWebView.addJavascriptInterface(InJavaScriptLocalObj(), "local_obj")
        val webViewSettings = mWebView.webViewSettings
        // Appends ;Client-Android- and the device model to the existing user agent. For a Pixel 5
        // the agent ends with ;Client-Android-Pixel 5.
        webViewSettings.userAgentString = """${webViewSettings.userAgentString};Client-Android-${DeviceUtils.getDeviceModel()}"""
        webViewSettings.setSupportZoom(false)  //支持缩放
        webViewSettings.builtInZoomControls = false  // 显示缩放按钮
        webViewSettings.setAllowFileAccess(true)
        webViewSettings.loadWithOverviewMode = false
        webViewSettings.saveFormData = false
        webViewSettings.useWideViewPort = false
        webViewSettings.setSupportMultipleWindows(false)
        //自动加载图片
        webViewSettings.loadsImagesAutomatically = true
        webViewSettings.blockNetworkImage = false
        // A failure to enable JavaScript is only printed. The bridge, jumpUrl and setPageStat
        // calls all depend on JavaScript being on.
        try {
            webViewSettings.setJavaScriptEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        webViewSettings.setAppCacheEnabled(true)
        webViewSettings.setDatabaseEnabled(true)
        webViewSettings.setDomStorageEnabled(true)
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webViewSettings.setSavePassword(false)
        // Geolocation data goes in a private app directory named database, but MyWebChromeClient
        // still denies every prompt.
        webViewSettings.setGeolocationDatabasePath(applicationContext.getDir("database", Context.MODE_PRIVATE).path)
        webViewSettings.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webViewSettings.mediaPlaybackRequiresUserGesture = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webViewSettings.displayZoomControls = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webViewSettings.allowContentAccess = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webViewSettings.textZoom = 100
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webViewSettings.blockNetworkLoads = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webViewSettings.setAllowUniversalAccessFromFileURLs(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webViewSettings.setAllowFileAccessFromFileURLs(false)
        }
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null)
        mWebView.isScrollbarFadingEnabled = false
        mWebView.isSoundEffectsEnabled = true
        mWebView.isHorizontalFadingEdgeEnabled = false
        mWebView.isVerticalFadingEdgeEnabled = false
        // Takes focus on touch down and up so page inputs can get focus. Returning false lets the
        // web view still handle the touch itself.
        mWebView.setOnTouchListener(View.OnTouchListener { view, event ->
            val evtAction = event.action
            when (evtAction) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!view.hasFocus()) {
                    view.requestFocus()
                }
            }
            false
        })
        // Consuming every long press turns off the view's default long-press handling.
        mWebView.setOnLongClickListener(View.OnLongClickListener { true })

    }

    /**
     * The toolbar is set up before initializeViews and loading, so mTitleView and mRightView are
     * assigned before page callbacks use them.
     */
    override fun initView() {
        mProgressBar = findViewById<View>(R.id.progressBar) as QMUIProgressBar
        findViewById<FrameLayout>(R.id.webLayout).addView(mWebView)
        // The toolbar back icon goes through goBack, the same path as the system back key.
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.common_icon_black_back, null, this::goBack)
        findViewById<CustomToolbar>(R.id.custom_toolbar)
                .showCenterTitle(mTitle, {
                    mTitleView = it
                })
        // The right-hand close text finishes the screen at once, whatever the history.
        // onPageFinished switches its visibility.
        findViewById<CustomToolbar>(R.id.custom_toolbar).showRightTextView("关闭", { finish() }, action = {
            mRightView = it
        })
        initializeViews()
        // The url extra is read as markup or as an address depending on isHtml.
        if (mHtml) {
            loadHtml(mUrl)

        } else {
            loadUrl(mUrl)
        }
    }

    /**
     * Returns true when the URL was handled here instead of loaded. Checks run in order: .apk and
     * .mp4 suffixes, phone and messaging schemes, obdavex, then weixin. Each external case starts
     * an activity only if one can take the intent; otherwise it returns false, so callers load the
     * URL in the page. Example: a URL ending in .apk with an installer present starts it and
     * returns true, and loadUrl then finishes this screen.
     */
    fun executeCommand(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        if (url.endsWith(".apk")) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            return if (IntentUtils.isIntentAvailable(intent)) {
                startActivity(intent)
                true
            } else {
                false
            }
        }

        if (url.endsWith(".mp4")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "video/*")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return if (IntentUtils.isIntentAvailable(intent)) {
                startActivity(intent)
                true
            } else {
                false
            }
        }

        // Only the double-slash forms match, so tel:123 without slashes falls through and returns
        // false.
        if (url.startsWith("tel://") || url.startsWith("sms://") || url.startsWith("smsto://") || url.startsWith("mms://") || url.startsWith("mmsto://")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return if (IntentUtils.isIntentAvailable(intent)) {
                startActivity(intent)
                true
            } else {
                false
            }
        }

        // This scheme always counts as handled, even when ImCommandHandlers cannot parse it. In
        // that case the toast reports the failure and the URL is still not loaded.
        if (url.startsWith("obdavex://")) {
            if (!ImCommandHandlers().executeCommand(url)) {
                ExtendClass.toast(this, "解析失败")
            }
            return true
        }
        //微信链接分享
        if (url.startsWith("weixin://")) {
            // Targets a fixed component of an external app directly, with extras naming a package
            // and a digest of its first signature.
            val intent = Intent()
            val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXCustomSchemeEntryActivity")
            intent.component = componentName
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // If the package lookup or the digest throws, the error is printed and the intent is
            // still sent without the signature extra.
            try {
                intent.putExtra("key_package_name", "yourpet.client.android")
                intent.putExtra("translate_link_scene", 1)
                val packageName = "yourpet.client.android"
                val packageInfo = BaseApp.getApplication().packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val sig = packageInfo.signatures[0].toByteArray()
                intent.putExtra("key_package_signature", SignatureHelper.digest(sig))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // When no activity can take this intent, control falls through to return false like
            // any unknown URL.
            if (IntentUtils.isIntentAvailable(intent)) {
                startActivity(intent)
                return true
            }
        }
        return false
    }

    private fun isSigned(url: String): Boolean {
        return isSigned(Uri.parse(url))
    }

    /**
     * Matches only where &sign= appears, ignoring case, so ?sign= as the first parameter does not
     * count. A null URI gives false.
     */
    private fun isSigned(uri: Uri?): Boolean {
        return uri != null && uri.toString().toLowerCase().contains("&sign=")
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * Tries three outcomes in order. If the page loaded petclient.js, it calls jumpUrl once and
     * clears the flag, so the next press is handled natively. Otherwise it steps back in history
     * when possible. Otherwise the activity closes.
     */
    private fun goBack() {
        if (mHaveJs) {
            mHaveJs = false
            mWebView.loadUrl("javascript:jumpUrl()")
        } else if (mWebView.canGoBack() && (mLastUrl != null && mLastUrl != mWebView.url || mLastUrl == null)) {
            mLastUrl = null
            mHaveJs = false
            try {
                mWebView.goBack()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached from its container before it is destroyed.
        findViewById<FrameLayout>(R.id.webLayout).removeAllViews()
        mWebView.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every result is forwarded to the web view after the base class has handled it.
        mWebView.onActivityResult(requestCode, resultCode, intent)
    }

    private inner class MyWebChromeClient : WebViewChromeClient() {

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // Every geolocation request is denied and not retained, even though geolocation is
            // enabled in the settings.
            callback.invoke(origin, false, false)
        }

        override fun onProgressChanged(view: IWebView, newProgress: Int) {
            var newProgress = newProgress
            // At 100 the bar is reset to 0, so a finished page shows an empty bar rather than a
            // full one.
            if (newProgress == 100) {
                newProgress = 0
            }
            mProgressBar!!.progress = newProgress
            // At exactly 40 the markup is sent to showSource early, so mHaveJs can be set before
            // the page finishes. If progress jumps past 40, only onPageFinished sends it.
            if (newProgress == 40) {
                mWebView.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
            }
        }

        override fun onReceivedTitle(view: IWebView, title: String) {
            var title = title
            // A title equal to the web_404 string is blanked.
            if (getString(R.string.web_404) == title) {
                title = ""
            }
            if (mIsInterceptUrlTitle) {
                if (mTitleView != null) {
                    mTitleView!!.text = title
                }
            }

        }
    }


    private inner class MyWebViewClient : WebViewClient() {

        override fun onPageStarted(view: IWebView, url: String, favicon: Bitmap) {


        }

        override fun onPageFinished(view: IWebView, url: String) {
            if (mIsInterceptUrlTitle) {
                if (mTitleView != null) {
                    mTitleView!!.text = view.title
                }
            }
            // 检测页面是否引入 petclient.js，返回时据此决定是否交给页面处理
            mWebView.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
            // Passes the previous page's URL, URL-encoded, to the page's setPageStat function.
            if (!TextUtils.isEmpty(mLastUrl)) {
                mWebView.loadUrl("javascript:setPageStat('" + URLEncoder.encode(mLastUrl) + "')")
            }
            // The close text is shown only when there is history to go back through. On a single
            // page the back icon already closes the screen.
            if (mTitleView != null) {
                if (mWebView.canGoBack()) {
                    mRightView?.visibility = View.VISIBLE
                } else {
                    mRightView?.visibility = View.GONE
                }
            }
            onLoadUrlFinished(view, url)
        }

        override fun onReceivedError(view: IWebView, errorCode: Int, description: String, failingUrl: String) {

        }

        override fun onReceivedSslError(view: IWebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(view: IWebView, url: String): Boolean {
            // Links that executeCommand handles are consumed. For other links, the current page is
            // recorded as mLastUrl and mHaveJs is reset. If addCommonParams changes the URL, the
            // changed URL is loaded here and true is returned. If it comes back unchanged, the
            // default decision is used.
            val executeCommand = executeCommand(url)
            if (!executeCommand) {
                mLastUrl = view.url
                mHaveJs = false
                val loadUrl = WebUrlConfig.addCommonParams(url)
                if (url == loadUrl) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                view.loadUrl(loadUrl)
            }
            return true
        }

    }

    /**
     * Empty hook called at the end of every onPageFinished with the same view and URL.
     */
    fun onLoadUrlFinished(webview: IWebView, url: String) {

    }


    /**
     * Methods marked JavascriptInterface are called on a bridge thread, not the main thread.
     */
    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun showSource(html: String) {
            // Any markup containing the script path sets the flag. Markup without it leaves an
            // earlier true in place; only shouldOverrideUrlLoading and goBack clear it.
            if (!TextUtils.isEmpty(html) && html.contains("/js/petclient.js")) {
                mHaveJs = true
            }
        }

        @JavascriptInterface
        fun close() {
            // Lets the page close the screen by calling window.local_obj.close().
            finish()
        }

    }

    companion object {
        /**
         * Intent extra keys that callers must use exactly. A missing title or url extra becomes an
         * empty string, and the two flags default to false.
         */
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_IS_HTML = "isHtml"
        private const val EXTRA_IS_INTERCEPT_TITLE = "isInterceptUrlTitle"
    }
}
