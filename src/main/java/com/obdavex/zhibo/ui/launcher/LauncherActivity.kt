/*
 * Splash screen that requests storage read and write access on start. On grant it counts down
 * briefly, then routes to "/app/main" with autoLogin set. On a plain denial it asks again, and on
 * never-ask-again it closes. The contract's view callbacks are left empty.
 */
package com.obdavex.zhibo.ui.launcher

import android.Manifest
import com.alibaba.android.arouter.launcher.ARouter
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.launcher.presenter.LauncherContract
import com.tools.BaseActivity
import com.tools.permission.MPermission
import com.tools.permission.annotation.OnMPermissionDenied
import com.tools.permission.annotation.OnMPermissionGranted
import com.tools.permission.annotation.OnMPermissionNeverAskAgain
import kotlin.concurrent.timer

class LauncherActivity(override var mLayoutId: Int = R.layout.activity_launcher) : BaseActivity(),
    LauncherContract.View {
    private val BASIC_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun initView() {

    }

    override fun initData() {
        // The permission request is the only path that leads on to the main screen.
        requestBasicPermission()
    }

    private fun requestBasicPermission() {
        MPermission.with(this)
            .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
            .permissions(*BASIC_PERMISSIONS)
            .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        //将请求结果交给MPermission处理
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    fun onBasicPermissionSuccess() {
        // timer fires first with no delay, so time drops 2→1 at once and 1→0 after about one
        // second; navigation happens roughly one second in.
        var time = 2
        // 每秒倒数一次，归零后进入主页
        timer(period = 1000) {
            time--
            if (time == 0) {
                cancel()
                ARouter.getInstance().build("/app/main").withBoolean("autoLogin", true).navigation()
                // Removes the launcher from the back stack so Back does not return to it.
                finish()
            }
        }
    }


    /**
     * A plain denial asks again, so the app only moves on once storage access is granted.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    fun onBasicPermissionFailed() {
        requestBasicPermission()
    }

    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    fun onBasicPermissionNeverAskAgain() {
        // Closes without navigating, so the user leaves the app.
        finish()
    }


    override fun showEmpty() {

    }

    override fun showErrMsg(msg: String?) {

    }

    companion object {
        /**
         * Shared by the request and the three annotated handlers; all must match for results to
         * reach them.
         */
        const val BASIC_PERMISSION_REQUEST_CODE = 0x1000
    }


    override fun showData(data: Any?, type: Int) {

    }

}
