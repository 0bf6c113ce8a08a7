/*
 * Abstract fragment base that makes subclasses implement a refresh action.
 */
package com.business.ui

import com.tools.BaseFragment

/**
 * @Description: 下拉刷新基类
 */
abstract class BaseBusRefreshFragment : BaseFragment() {

    abstract fun onRefresh()
}
