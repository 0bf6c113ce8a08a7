/*
 * Models a paged gift list: pageNo and count plus a non-null list of Gift entries, each with id,
 * icon, name and integer price, all mapped from same-named JSON keys.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GiftRespBean(
    @Expose
    @SerializedName("pageNo")
    var pageNo: Int = 0,
    @Expose
    @SerializedName("count")
    var count: Int = 0,
    @Expose
    @SerializedName("giftList")
    var giftList: ArrayList<Gift> = ArrayList()
) {
    /**
     * All four fields have defaults, so a Gift can be built with no arguments and its mutable
     * fields set afterwards.
     */
    data class Gift(
        @Expose
        @SerializedName("giftId")
        var giftId: Int = 0,
        @Expose
        @SerializedName("icon")
        var icon: String = "",
        @Expose
        @SerializedName("giftName")
        var giftName: String = "",
        @Expose
        @SerializedName("price")
        var price: Int = 0
    )
}
