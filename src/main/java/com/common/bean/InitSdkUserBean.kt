package com.common.bean

import com.google.gson.annotations.SerializedName

/** The reply of user/initSdkUser: the IM SDK's token for this user. */
class InitSdkUserBean(@SerializedName("token") var token: String = "")
