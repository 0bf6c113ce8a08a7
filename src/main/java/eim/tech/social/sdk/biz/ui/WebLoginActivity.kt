/*
 * Shows a code for logging in on the web. initData posts the client info JSON to the path
 * "/user/authLoginWeb" on the login host. It writes the response's authCode into the code text
 * view, or shows a toast with the error message if the request fails. The toolbar has a padded
 * back icon that finishes the activity and a black centred title.
 */
package eim.tech.social.sdk.biz.ui

import android.widget.TextView

import androidx.core.content.ContextCompat

import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.Constant
import eim.tech.social.sdk.biz.api.EIMSDKManager
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.ui.widget.toolsbar.CustomToolbar

import org.json.JSONObject

class WebLoginActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_web_login
    }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar).setBackIcon(R.drawable.eim_sdk_common_icon_back,{
            it.setPadding(ScreenUtils.dp2px(this@WebLoginActivity,12f),0,0,0)
        }) {
            finish()
        }
        findViewById<CustomToolbar>(R.id.custom_toolbar).showCenterTitle("Web端登录") {
            it.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    override fun initData() {
        Power.network().post(Constant.Config.LOGIN_HOST,"/user/authLoginWeb"
        ,EIMSDKManager.getClientInfoJsonStr(),"",{ data ->
                val obj = JSONObject(data)
                // JSONObject throws if data is not valid JSON; optString gives an empty string
                // when authCode is absent, so the view is then blanked rather than left as it was.
                findViewById<TextView>(R.id.txt_login_code).text = obj.optString("authCode")
            },{
                Power.ui().showToast("获取Web端登录授权码失败:${it.localizedMessage}")
            })
    }

    override fun initListen() {

    }
}
