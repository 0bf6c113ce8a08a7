/*
 * Looks up string, color and drawable resources through the application context held by
 * BaseModule; colors and drawables go through ContextCompat, so callers need no Activity or
 * Context of their own to resolve them.
 */
package eim.tech.social.sdk.lib.base.module

import android.app.Application
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class ResModule(app: Application) : BaseModule(app) {
    fun getString(@StringRes stringRes: Int): String =
        appContext.getString(stringRes)

    @ColorInt
    fun getColor(@ColorRes colorRes: Int): Int =
        ContextCompat.getColor(appContext, colorRes)

    fun getDrawable(@DrawableRes drawableRes: Int): Drawable? =
        ContextCompat.getDrawable(appContext, drawableRes)
}
