package com.tools.storage.sp.core

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

/**
 * Marks a getter's parameter as the value returned when the key is not stored.
 */
@Retention(RUNTIME)
@Target(VALUE_PARAMETER)
annotation class Default
