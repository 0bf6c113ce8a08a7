/*
 * Keeps a face click count as one string in its own preferences file.
 */
package eim.tech.social.sdk.lib.ui.widget.face

import eim.tech.social.sdk.biz.sp.ISpInfo

class FaceClickCountPreferences : ISpInfo() {
    fun putCount(value: String) {
        putValue("face_click", value)
    }

    /**
     * Returns an empty string when nothing was stored.
     */
    fun getCount(): String = getValue("face_click", "") as String

    override fun setFilePath(): String = "eimSdk_face_click_count"

}
