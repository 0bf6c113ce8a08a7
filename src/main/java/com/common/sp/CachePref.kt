/*
 * Declares a typed string store named by @SpName. Each getter and putter pair shares one @Key, so
 * renaming either key without the other splits the pair.
 */
package com.common.sp

import com.tools.storage.sp.core.Default
import com.tools.storage.sp.core.Key
import com.tools.storage.sp.core.SpName

@SpName("cache_common_preferences")
interface CachePref {
    @Key("attentionList")
    fun getAttentionList(@Default defaultValue: String = ""): String
    @Key("attentionList")
    fun putAttentionList(value: String)

    @Key("reservationList")
    fun getReservationList(@Default defaultValue: String = ""): String
    @Key("reservationList")
    fun putReservationList(value: String)
}
