package com.tools

import android.os.Bundle
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * mLayoutId 0 sets no content view; initView then initData run once the content is set.
 */
abstract class BaseActivity : RxAppCompatActivity() {

    abstract var mLayoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mLayoutId != 0) {
            setContentView(mLayoutId)
        }
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}
