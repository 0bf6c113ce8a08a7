package com.tools.storage.sp.core

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FUNCTION

/**
 * The preference key of a method; without it the key comes from the method name.
 */
@Retention(RUNTIME)
@Target(FUNCTION)
annotation class Key(val value: String)
