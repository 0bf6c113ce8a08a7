/*
 * Declares what the feedback screen and its presenter exchange: the presenter uploads an image and
 * commits feedback, then reports back through the view's upload and commit callbacks.
 */
package com.business.ui.mine.presenter

import android.content.Context
import com.tools.BasePresenter
import com.tools.BaseView
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

object AdviseContract {

    interface View: BaseView {

        fun uploadImageSucc(url: String)

        fun commitSucc()
    }

    abstract class Presenter(mView: View, mContext: Context, lifeObserver: Observable<ActivityEvent?>?) : BasePresenter<ActivityEvent, View>(mView, mContext, lifeObserver) {

        abstract fun uploadImage(path: String)

        abstract fun commit(type: Int, msg: String, contact: String, image: String)
    }
}
