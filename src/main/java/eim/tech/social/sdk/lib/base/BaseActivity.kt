/*
 * Base screen that locks portrait, lets a subclass veto creation through checkFields, then
 * inflates getLayoutId and calls initView, initListen and initData in that order. Teardown goes
 * through onDestroyNew, either at onStop while finishing or at onDestroy.
 */
package eim.tech.social.sdk.lib.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tools.tools.ThreadUtils

/**
 * Activity能力扩展
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Errors from setting the orientation are swallowed so creation continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignore: Exception) {
        }
        // Returning false finishes the activity before any layout or init call.
        if (!checkFields()) {
            finish()
            return
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        initView()
        initListen()
        initData()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initListen()
    abstract fun initData()

    open fun setStatusBarDarkMode(): Boolean {
        return false
    }

    open fun checkFields(): Boolean {
        return true
    }

    fun showLoadingDialog() {
        ThreadUtils.runOnUIThread {
        }
    }

    fun dismissLoadingDialog() {
        ThreadUtils.runOnUIThread {
        }
    }

    private var mIsDestroyed = false

    /**
     * mIsDestroyed limits the body to a single run, though onStop and onDestroy both reach it.
     */
    open fun onDestroyNew() {
        if (mIsDestroyed) {
            return
        }
        mIsDestroyed = true
    }

    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            onDestroyNew()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        onDestroyNew()
    }
}
