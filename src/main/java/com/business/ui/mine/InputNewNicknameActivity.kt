/*
 * Lets the logged-in user replace their nickname. The field is prefilled from the stored account.
 * The confirm button trims and validates the input, then sends an update request through
 * BaseHttpUtils.getResultForActivity with the activity's lifecycle(). The success callback writes
 * the new name into the local account record and closes the screen, and the failure callback shows
 * the error text.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.business.R
import com.business.http.BusinssProtocol
import com.business.http.ReqCreator
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.http.BaseHttpUtils
import com.common.http.BaseRespBean
import com.common.utils.UserInfoCheckUtil
import com.obdavex.biz.pb.FYPB
import com.tools.BaseActivity
import com.tools.http.HttpReq
import com.ui.widget.toolsbar.CustomToolbar
import kotlinx.android.synthetic.main.bus_activity_mine_input_new_nickname.*

@Route(path = "/bus/mine/settings/input_new_nickname")
class InputNewNicknameActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_input_new_nickname) :BaseActivity(){


    // The account is read lazily on first use, which is in initData for the prefill.
    internal val  mAcountInfo: AccountInfo by lazy { AccountManager.getLoginAccount(AccountInfo::class.java) }
    override fun initView() {
        val customToolbar = custom_toolbar as CustomToolbar
        customToolbar.setBackIcon(R.drawable.common_icon_black_back ) {finish()}
        customToolbar.showCenterTitle(getString(R.string.change_nickname))
        btn_confirm.setOnClickListener {
            val nickName = eet_nickname.text.toString().trim()
            // A failed check ends the click here, so no request is built or sent.
            if(!UserInfoCheckUtil.checkUserName(this ,nickName)) return@setOnClickListener
            BaseHttpUtils.getResultForActivity(BaseRespBean::class.java,
                BaseHttpUtils.getBizMethod(BusinssProtocol::class.java)
                    .updateUser(object : HttpReq<FYPB.FY_CLIENT>(){
                        override fun getData(): FYPB.FY_CLIENT {
                            // The request body is built only when getData is called, from the
                            // trimmed nickname captured at click time.
                            return ReqCreator.updateUserNickName(nickName)
                        }
                    }), lifecycle()
                ,{
                    // The local nickname changes only after the server reports success, so a
                    // failed request leaves the stored name as it was.
                    mAcountInfo.putNickName(nickName)
                    ExtendClass.toast(this, getString(R.string.change_nickname_succ))
                    finish()
                },{
                    ExtendClass.toast(this, it.localizedMessage)
                })
        }
    }

    override fun initData() {
        eet_nickname.setText(mAcountInfo.getNickName())
        // This puts the cursor after the prefilled name; orEmpty turns a null nickname into
        // position 0.
        eet_nickname.setSelection(mAcountInfo.getNickName().orEmpty().length)
    }


}
