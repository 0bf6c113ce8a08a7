package com.tools.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tools.permission.annotation.OnMPermissionDenied
import com.tools.permission.annotation.OnMPermissionGranted
import com.tools.permission.annotation.OnMPermissionNeverAskAgain

/**
 * Asks for runtime permissions and calls the activity's method annotated for the request code with
 * the outcome: @OnMPermissionGranted, @OnMPermissionDenied, or @OnMPermissionNeverAskAgain when
 * the system won't ask again (falling back to the denied method).
 */
class MPermission private constructor(private val activity: Activity) {

    private var requestCode = 0
    private var permissions: Array<out String> = emptyArray()

    fun setRequestCode(requestCode: Int): MPermission {
        this.requestCode = requestCode
        return this
    }

    fun permissions(vararg permissions: String): MPermission {
        this.permissions = permissions
        return this
    }

    fun request() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            invoke(activity, OnMPermissionGranted::class.java, requestCode)
        } else {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        }
    }

    companion object {

        @JvmStatic
        fun with(activity: Activity): MPermission = MPermission(activity)

        @JvmStatic
        fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
            // Empty arrays: the request was interrupted, which is neither a grant nor a denial.
            if (permissions.isEmpty()) return
            val denied = permissions.filterIndexed { i, _ ->
                grantResults.getOrElse(i) { PackageManager.PERMISSION_DENIED } != PackageManager.PERMISSION_GRANTED
            }.filterNotNull()
            when {
                denied.isEmpty() -> invoke(activity, OnMPermissionGranted::class.java, requestCode)
                denied.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } &&
                        invoke(activity, OnMPermissionNeverAskAgain::class.java, requestCode) -> Unit
                else -> invoke(activity, OnMPermissionDenied::class.java, requestCode)
            }
        }

        /**
         * Calls the method of target annotated with [annotation] for [requestCode]; false if there is none.
         */
        private fun invoke(target: Any, annotation: Class<out Annotation>, requestCode: Int): Boolean {
            val method = target.javaClass.methods.firstOrNull { m ->
                when (val a = m.getAnnotation(annotation)) {
                    is OnMPermissionGranted -> a.value == requestCode
                    is OnMPermissionDenied -> a.value == requestCode
                    is OnMPermissionNeverAskAgain -> a.value == requestCode
                    else -> false
                }
            } ?: return false
            method.isAccessible = true
            method.invoke(target)
            return true
        }
    }
}
