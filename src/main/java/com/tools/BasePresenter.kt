package com.tools

import android.content.Context
import io.reactivex.Observable

/**
 * lifeObserver is the view's lifecycle stream, so that requests end with the view; autoLoadInInit
 * runs once the presenter is created.
 */
abstract class BasePresenter<E, V : BaseView>(
    protected val mView: V,
    protected val mContext: Context?,
    protected val lifeObserver: Observable<E>?
) {

    init {
        @Suppress("LeakingThis")
        autoLoadInInit()
    }

    abstract fun autoLoadInInit()
}
