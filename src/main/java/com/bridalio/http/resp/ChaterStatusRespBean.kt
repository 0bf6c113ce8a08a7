/*
 * Holds integer status, type and time values mapped from same-named JSON keys, each defaulting to
 * zero.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChaterStatusRespBean(
    @Expose
    @SerializedName("status")
    var status: Int = 0,
    @Expose
    @SerializedName("type")
    var type: Int = 0,
    @Expose
    @SerializedName("time")
    var time: Int = 0
)
