package com.tools

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * mLayoutId 0 sets no content view; initView then initData run once the content is set. A page whose
 * toggleImmersive returns true is drawn under a transparent status bar.
 */
abstract class BaseActivity : RxAppCompatActivity() {

    abstract var mLayoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (toggleImmersive()) BarUtils.transparentStatusBar(this)
        if (mLayoutId != 0) {
            setContentView(mLayoutId)
        }
        initView()
        initData()
    }

    open fun toggleImmersive(): Boolean = false

    abstract fun initView()

    abstract fun initData()
}
