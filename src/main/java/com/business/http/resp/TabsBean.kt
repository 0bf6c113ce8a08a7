/*
 * Gson model for a nullable list of live types, each with an id, a nullable name and a parent id.
 */
package com.business.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class TabsBean(
    @Expose
    @SerializedName("liveTypes")
    var liveTypes: ArrayList<LiveType>? = null
) : Serializable {
    /**
     * Missing keys leave both ids at 0 and typeName empty.
     */
    data class LiveType(
        @Expose
        @SerializedName("liveTypeId")
        var liveTypeId: Long = 0L,
        @Expose
        @SerializedName("typeName")
        var typeName: String? = "",
        @Expose
        @SerializedName("parentId")
        var parentId: Long = 0L
    ) : Serializable
}
