/*
 * Saves the user's privacy setting to the server. Only after the server accepts it does the
 * presenter write the same value into the locally logged-in account and notify the view. A failure
 * leaves the local account untouched and shows the error's localized message.
 */
package com.business.ui.mine.presenter

import android.content.Context
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.obdavex.biz.pb.FYPB
import com.tools.http.HttpReq
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable

class MineSettingPresenterImpl (mView: MineSettingContract.View, mContext: Context, lifeObserver: Observable<ActivityEvent>)
    : MineSettingContract.Presenter(mView, mContext, lifeObserver) {

    override fun autoLoadInInit() {

    }

    override fun savePerfectInfo(privacy: Int) {
        BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java).updateUser(object : HttpReq<FYPB.FY_CLIENT>() {
                    override fun getData(): FYPB.FY_CLIENT {
                        return ReqCreator.updateUserPrivacy(privacy)
                    }
                }), lifeObserver, { t: BaseRespBean? ->
            mAccount.putPrivacy(privacy)
            mView.savePerfectInfoSucc(privacy)
        }, { throwable ->
            mView.showErrMsg(throwable.localizedMessage)
        })
    }

    /**
     * Fetched from AccountManager on first use and reused afterwards; its first access happens
     * inside the success callback, not when the presenter is constructed.
     */
    private val mAccount: AccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }
}
