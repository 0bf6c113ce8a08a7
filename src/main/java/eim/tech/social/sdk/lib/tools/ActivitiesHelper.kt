package eim.tech.social.sdk.lib.tools

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activities of the app in start order, and how many are started: none started means the app is in
 * the background.
 */
class ActivitiesHelper private constructor() {

    private val activities = ArrayList<WeakReference<Activity>>()
    private var startedCount = 0

    fun addActivity(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    fun addActivityCount() {
        startedCount++
    }

    fun reduceActivityCount() {
        if (startedCount > 0) startedCount--
    }

    /** The last added activity that still exists. */
    val topActivity: Activity?
        get() = activities.lastOrNull { it.get() != null }?.get()

    fun toBackgroud(): Boolean = startedCount == 0

    companion object {
        private val instance = ActivitiesHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
