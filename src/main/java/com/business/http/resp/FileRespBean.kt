/*
 * Holds a Gson-parsed reply with a numeric code, a description and a string data payload.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FileRespBean(
    @SerializedName("code")
    @Expose
    var code: Int,
    @SerializedName("desc")
    @Expose
    var desc: String,
    @SerializedName("data")
    @Expose
    var data: String,
)
