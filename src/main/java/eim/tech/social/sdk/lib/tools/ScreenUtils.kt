package eim.tech.social.sdk.lib.tools

import android.content.Context
import android.util.TypedValue

object ScreenUtils {

    /** dp to pixels on the context's screen; a null context uses the system's metrics. */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val metrics = context?.resources?.displayMetrics ?: android.content.res.Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
