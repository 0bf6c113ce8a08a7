package com.tools.storage.sp.core

import java.lang.annotation.Inherited
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FUNCTION

/**
 * Marks a method as a remove action.
 */
@Inherited
@Retention(RUNTIME)
@Target(FUNCTION)
annotation class Remove
