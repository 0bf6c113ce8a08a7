/*
 * Takes push extras, either as a JSON string or as a map, and runs the value under "appLink"
 * through ImCommandHandlers when that key is present.
 */
package com.obdavex.zhibo.push

import com.blankj.utilcode.util.GsonUtils
import com.common.command.ImCommandHandlers

object PushProtocol {
    private const val LINK_KEY = "appLink"

    fun pushProtocolManager(extraMap: String) {
        val map = GsonUtils.fromJson(extraMap, HashMap::class.java)
        if (map.containsKey(LINK_KEY)) {
            // The JSON is parsed into an untyped map, so a non-string value here fails this cast.
            val link = map[LINK_KEY] as String?
            ImCommandHandlers().executeCommand(link)
        }
    }

    fun pushProtocolManager(extraMap: Map<String?, String?>?) {
        if (extraMap != null && extraMap.containsKey(LINK_KEY)) {
            val link = extraMap[LINK_KEY]
            ImCommandHandlers().executeCommand(link)
        }
    }
}
