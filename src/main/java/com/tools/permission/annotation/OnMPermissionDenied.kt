package com.tools.permission.annotation

/**
 * Marks the method that MPermission calls when the permissions of request [value] are denied.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnMPermissionDenied(val value: Int)
