/*
 * Builds one shared Gson on first use, set to write null fields into JSON output.
 */
package eim.tech.social.sdk.lib.tools

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonInstanceCreater {
    val defaultGson: Gson by lazy {
        GsonBuilder()

                .serializeNulls()
                .create()
    }
}
