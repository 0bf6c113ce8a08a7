/*
 * Checks the type-keyed EventBus in com.tools.event without Robolectric. getFlowable gives a
 * stream of one event class, and publishEvent must reach only that class's subscribers. A disposed
 * subscription receives nothing more. Results are asserted right after publishing, so delivery
 * must happen within publishEvent.
 */
package com.tools.event

import org.junit.Assert.assertEquals
import org.junit.Test

class EventBusTest {

    private class Ping(val n: Int)
    private class Pong(val n: Int)

    @Test
    fun deliversEachEventToTheSubscribersOfItsType() {
        val pings = mutableListOf<Int>()
        val pongs = mutableListOf<Int>()
        val a = EventBus.getFlowable(Ping::class.java).subscribe { pings += it.n }
        val b = EventBus.getFlowable(Pong::class.java).subscribe { pongs += it.n }
        EventBus.publishEvent(Ping(1))
        EventBus.publishEvent(Pong(2))
        EventBus.publishEvent(Ping(3))
        /**
         * Disposing a here is why Ping(4) is missing from pings, while Pong subscribers never see
         * Pings at all.
         */
        a.dispose()
        EventBus.publishEvent(Ping(4))
        b.dispose()
        assertEquals(listOf(1, 3), pings)
        assertEquals(listOf(2), pongs)
    }
}
