/*
 * Runtime class annotation carrying one string value, which subclasses also report through
 * @Inherited.
 */
package com.tools.storage.sp.core

import java.lang.annotation.Inherited
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS

@Inherited
@Retention(RUNTIME)
@Target(CLASS)
annotation class SpName(val value: String)
