/*
 * Base for the app's fragments: onCreateView inflates the layout without attaching it to the
 * container, and onViewCreated then calls initView before initData, so both can reach the inflated
 * views.
 */
package com.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Inflates mLayoutId; initView then initData run once the view exists.
 */
abstract class BaseFragment : RxFragment() {

    abstract var mLayoutId: Int

    protected abstract val fragmentName: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Here mLayoutId must name a layout; only BaseActivity treats 0 as none.
        return inflater.inflate(mLayoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}
