/*
 * Open base class that keeps the Application context for the modules that extend it.
 */
package eim.tech.social.sdk.lib.base.module

import android.app.Application

open class BaseModule(
    val appContext: Application
)
