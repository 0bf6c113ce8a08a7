/*
 * Wraps the nullable user record that the user-detail request returns.
 */
package com.business.http.resp

import com.common.bean.UserInfoBean

class UpdateUserInfoBean {
    var user: UserInfoBean.UserInfo? = null

}
