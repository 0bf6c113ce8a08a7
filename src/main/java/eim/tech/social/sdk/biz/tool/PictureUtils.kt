/*
 * Builds image URL variants by appending a fixed size, format or effect suffix; every rewriter
 * returns null and non-http strings unchanged, and the two predicates classify a URL by its ending
 * alone.
 */
package eim.tech.social.sdk.biz.tool

object PictureUtils {
    fun small(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_s150"
    }

    fun small_webp(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_webp160"
    }

    fun small_wh(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_wh160"
    }

    fun small_wh_webp(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_webpwh160"
    }

    fun middle(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_s300"
    }

    fun middle_webp(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_webp320"
    }

    fun middle_wh(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_wh320"
    }

    fun middle_wh_webp(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_webpwh320"
    }

    fun webp(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_webp"
    }

    fun watermark(url: String?): String? {
        if (url?.startsWith("http") != true) return url
        return "${url}_watermark"
    }

    fun blur(url: String?, r: Int = 30, s: Int = 30): String? {
        if (url?.startsWith("http") != true) return url
        return url + "?x-oss-process=image/blur,r_$r,s_$s"
    }

    fun isDefaultPicture(url: String): Boolean {
        // Any string ending in "_head.jpg" counts, whatever its host or path.
        return url.endsWith("_head.jpg")
    }

    fun isRulePicture(url: String): Boolean {
        return url.endsWith("rule.png")
    }

}
