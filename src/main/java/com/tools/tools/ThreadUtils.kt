/*
 * Runs a block on the Android main thread, an RxJava IO pool thread or a given Looper, at once or
 * after a delay in milliseconds, and sleeps without losing the interrupt flag. Each Rx call
 * subscribes once and logs errors through AppLogcat.
 */
package com.tools.tools

import com.tools.log.AppLogcat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object ThreadUtils {

    fun runOnUIThread(cmd: () -> Unit) {
        // cmd is emitted as the one item and runs after observeOn, so it is queued even when
        // called from the main thread.
        io.reactivex.Observable.create<() -> Unit> {
            it.onNext(cmd)
            it.onComplete()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it() }, { AppLogcat.logger.e(it) })
    }

    fun runOnUIThread(delay: Long, cmd: () -> Unit) {
        // timer emits once after delay; cmd runs when that emission reaches the main thread.
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cmd() }, { AppLogcat.logger.e(it) })
    }

    fun runOnIOThread(cmd: () -> Unit) {
        Observable.create<() -> Unit> {
            it.onNext(cmd)
            it.onComplete()
        }.observeOn(Schedulers.io())
            .subscribe({ it() }, { AppLogcat.logger.e(it) })
    }

    fun runOnIOThread(delay: Long, cmd: () -> Unit) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe({ cmd() }, { AppLogcat.logger.e(it) })
    }

    /**
     * Posts cmd to the looper's thread; with no looper (a pool thread has none) it runs at once.
     */
    fun runOnAppointThread(looper: android.os.Looper?, cmd: () -> Unit) {
        if (looper == null) cmd() else android.os.Handler(looper).post { cmd() }
    }

    fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: Exception) {
            // Restores the interrupt flag that Thread.sleep clears, so callers can still see the
            // interruption.
            if (e is InterruptedException) Thread.currentThread().interrupt()
            e.printStackTrace()
        }
    }
}
