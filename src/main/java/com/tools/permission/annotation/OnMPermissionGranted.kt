package com.tools.permission.annotation

/**
 * Marks the method that MPermission calls when the permissions of request [value] are all granted.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnMPermissionGranted(val value: Int)
