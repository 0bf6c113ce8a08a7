/*
 * Holds process-wide app state and, once its onCreate is given the Application, feeds every
 * activity's lifecycle into ActivitiesHelper. Created and destroyed activities are added to and
 * removed from its list, while the started and stopped callbacks pair up to raise and lower its
 * count.
 */
package eim.tech.social.sdk.lib.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import eim.tech.social.sdk.lib.tools.ActivitiesHelper

class BaseApplication {
    companion object {
        /**
         * Set by onCreate and null until then.
         */
        var app: Application? = null
        /**
         * Both flags start true and are plain mutable globals that any caller may change.
         */
        var IS_TEST_SERVER: Boolean = true
        var IS_DEBUG: Boolean = true
    }

    fun onCreate(application: Application) {
        app = application

        app?.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    /**
     * Built on first use inside onCreate, so the same object is registered each time onCreate
     * runs.
     */
    private val mActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivitiesHelper.getInstance()
                    .addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                ActivitiesHelper.getInstance().addActivityCount()
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                ActivitiesHelper.getInstance().reduceActivityCount()
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivitiesHelper.getInstance()
                    .removeActivity(activity)
            }
        }
    }
}
