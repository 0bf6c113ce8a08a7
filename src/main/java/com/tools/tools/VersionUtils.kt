/*
 * Converts a dotted version string to an integer by joining its parts.
 */
package com.tools.tools

object VersionUtils {

    fun getVersionName(versionName: String): Int {
        try {
            var code = ""
            if (versionName.contains(".")) {
                val arr = versionName.split(".")
                if (arr.size >= 3) {
                    for (s in arr) {
                        code += s
                    }
                }
            }
            // With under three parts code is empty, toInt throws and 0 is returned; "1.2.3" gives
            // 123.
            return code.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
}
