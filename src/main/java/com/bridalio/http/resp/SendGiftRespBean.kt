/*
 * Holds the score Gson reads from a gift-sending response, 0 when absent.
 */
package com.bridalio.http.resp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendGiftRespBean(
    @Expose
    @SerializedName("score")
    var score: Int = 0
)
