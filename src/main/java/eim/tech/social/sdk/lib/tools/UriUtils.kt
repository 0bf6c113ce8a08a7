package eim.tech.social.sdk.lib.tools

import android.net.Uri
import java.io.File

object UriUtils {

    /** A uri string as it is, or a plain file path as a file uri. */
    @JvmStatic
    fun parseUri(uri: String): Uri = if (uri.contains("://")) Uri.parse(uri) else Uri.fromFile(File(uri))
}
