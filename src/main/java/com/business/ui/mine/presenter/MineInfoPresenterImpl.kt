/*
 * Sends the profile screen's account requests (logout, image upload, and changes to icon, gender
 * and birthday) and reports each outcome back to the view. Every request except the upload is
 * built as an anonymous HttpReq whose getData supplies the protobuf client message from
 * ReqCreator. That request goes to BaseHttpUtils.getResultForActivity together with the
 * presenter's lifeObserver, a success callback and an error callback. The upload takes its own
 * path through BaseHttpUtils.uploadImage and checks the response code itself.
 */
package com.business.ui.mine.presenter

import android.content.Context
import android.text.TextUtils
import com.business.http.BusinssProtocol
import com.business.http.LoginProtocol
import com.business.http.ReqCreator
import com.common.Constants
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class MineInfoPresenterImpl(mView: MineInfoContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>)
    : MineInfoContract.Presenter(mView, mContext, lifeObserver) {

    /**
     * Left empty, so no request goes out until the view calls one of the methods below.
     */
    override fun autoLoadInInit() {

    }

    override fun logout() {
        // The response body is never read; any successful result triggers logoutSuccess, and a
        // failure shows the throwable's message rather than its localized message as the other
        // methods do.
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).logout(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.logout()
                    }
                }), lifeObserver, { t: BaseRespBean? ->
            mView.logoutSuccess()
        }, { throwable ->
            mView.showErrMsg(throwable.message)
        })
    }

    override fun uploadImage(path: String) {
        BaseHttpUtils.uploadImage(BaseHttpUtils.getFileUploadMethod(LoginProtocol::class.java)
                .uploadImage(ReqCreator.uploadImage(path), 1), {
            // Success here is decided by the response's own code field, not only by the call
            // completing. Code 200 passes it.data to uploadImageSucc, and any other code, such as
            // 500, shows the response's desc text instead.
            if (it.code == 200) {
                mView.uploadImageSucc(it.data)
            } else {
                mView.showErrMsg(it.desc)
            }
        }, { throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        })
    }

    /**
     * On success the view gets Constants.fileHost with icon appended directly, so an icon of
     * "u/1.png" becomes fileHost + "u/1.png". No separator is inserted, so any slash must come
     * from one of the two parts.
     */
    override fun updateUsreIcon(icon: String) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.updateUserIcon(icon)
                    }
                }), lifeObserver, { t: BaseRespBean? ->
            val sFileUrl: String? = SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getFileUrl()
            if (!TextUtils.isEmpty(sFileUrl)) {
                mView.updateUsreIconSucc(Constants.fileHost + icon)
            } else {
                mView.updateUsreIconSucc(Constants.fileHost + icon)
            }
        }, { throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        })
    }

    /**
     * The view is handed back the gender that was sent, not a value read from the response, so the
     * UI reflects the request once the call succeeds.
     */
    override fun updateUsreGender(gender: Int) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.updateUserGender(gender)
                    }
                }), lifeObserver, { t: BaseRespBean? ->
            mView.updateUsreGenderSucc(gender)
        }, { throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        })
    }

    /**
     * The birthday Long is echoed to the view unchanged on success, in whatever form
     * ReqCreator.updateUserBirthday was given it.
     */
    override fun updateUsreBirthday(birthday: Long) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.updateUserBirthday(birthday)
                    }
                }), lifeObserver, { t: BaseRespBean? ->
            mView.updateUsreBirthdaySucc(birthday)
        }, { throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        })
    }
}
