package com.obdavex.zhibo

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds (answers from the backend stand-in arrive on other
 * threads and are handed to the main thread); fails after the given seconds.
 */
fun awaitMain(what: String, condition: () -> Boolean) = awaitMain(what, 10, condition)

fun awaitMain(what: String, seconds: Int, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    assertTrue("timed out waiting for $what", condition())
}

/** The value an asynchronous query hands to its callback, running the main looper until it comes. */
fun <T> awaitResult(what: String, query: ((T) -> Unit) -> Unit): T {
    var value: T? = null
    query { value = it }
    awaitMain(what) { value != null }
    return value!!
}
