/*
 * Writes the SDK's error messages to the Android log under the tag EIMSDK.
 */
package eim.tech.social.sdk.lib.base.module

import android.app.Application
import android.util.Log

/** The SDK's error log. */
class DebugModule(app: Application) : BaseModule(app) {
    fun e(msg: String) {
        Log.e("EIMSDK", msg)
    }
}
