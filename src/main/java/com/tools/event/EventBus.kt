package com.tools.event

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's Rx event bus: an event reaches every subscriber of its type at the time it is published.
 */
object EventBus {

    private val mBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun publishEvent(event: Any) {
        mBus.onNext(event)
    }

    fun <T> getFlowable(clazz: Class<T>): Flowable<T> {
        return mBus.toFlowable(BackpressureStrategy.BUFFER).ofType(clazz)
    }
}
