package com.tools.storage.sp.core

import java.lang.annotation.Inherited
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FUNCTION

/**
 * Marks a method as a clear action: every key of the file is removed.
 */
@Inherited
@Retention(RUNTIME)
@Target(FUNCTION)
annotation class Clear
