package com.tools.permission.annotation

/**
 * Marks the method that MPermission calls when the permissions of request [value] are denied for good (no rationale may be shown).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnMPermissionNeverAskAgain(val value: Int)
