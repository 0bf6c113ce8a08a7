/*
 * Handles feedback submission. An image is uploaded first, and the URL the server returns is
 * handed to the view. A later commit sends the type, message, contact and image string to the
 * business API. On success it publishes an AdviseCreateEvent and then tells the view. Failures
 * reach the view as error messages.
 */
package com.business.ui.mine.presenter

import android.content.Context
import android.text.TextUtils
import com.business.R
import com.business.http.BusinssProtocol
import com.business.http.LoginProtocol
import com.business.http.ReqCreator
import com.business.http.resp.FileRespBean
import com.common.event.AdviseCreateEvent
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.event.EventBus
import com.tools.http.HttpReq
import com.tools.log.AppLogcat
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class AdvisePresenterImpl(mView: AdviseContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent?>?) : AdviseContract.Presenter(mView, mContext, lifeObserver) {

    override fun uploadImage(path: String) {
        val observable = BaseHttpUtils.getFileUploadMethod(LoginProtocol::class.java).uploadImage(ReqCreator.uploadImage(path), 0)
        BaseHttpUtils.uploadImage(observable, { respBean: FileRespBean ->
            if (respBean.code == 200) {
                mView.uploadImageSucc(respBean.data)
            } else {
                mView.showErrMsg(respBean.desc)
            }
        }) { throwable: Throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        }
    }

    override fun commit(type: Int, msg: String, contact: String, image: String) {
        // The message is trimmed first, so one made only of spaces is rejected locally with the
        // input prompt and no request is sent.
        if (TextUtils.isEmpty(msg.trim())) {
            mView.showErrMsg(mContext?.getString(R.string.please_input_feelblack))
            return
        }
        val observable = BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).feedback(object : HttpReq<FYPB.FY_CLIENT>() {
            // The request body is built when getData is called, from the values captured by this
            // commit call.
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.feedback(type, msg, contact, image)
            }
        })
        // Unlike the upload, this request is passed lifeObserver. The event is published before
        // commitSucc is called.
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java, observable, lifeObserver, { bean: BaseRespBean? ->
            EventBus.publishEvent(AdviseCreateEvent())
            mView.commitSucc()
        }) { throwable: Throwable ->
            AppLogcat.logger.e(throwable.localizedMessage)
            mView.showErrMsg(throwable.localizedMessage)
        }
    }

    /**
     * Nothing loads when the presenter starts; all work begins from view actions.
     */
    override fun autoLoadInInit() {}
}
