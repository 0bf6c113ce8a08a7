/*
 * Checks that executeCommand turns a LiveDetail link of the app's own scheme into a room activity
 * start that carries roomNum as a string and viewNum as a long. It also checks that the method
 * returns false and starts nothing for an unknown page, another scheme or null.
 */
package com.common.command

import com.bridalio.ui.room.RoomActivity
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ImCommandHandlersTest {

    @Test
    fun liveLinkOpensTheRoomWithItsNumbers() {
        assertTrue(ImCommandHandlers().executeCommand("fishlive://page/LiveDetail?roomNum=8801&viewNum=35"))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, started.component!!.className)
        assertEquals("8801", started.getStringExtra("roomNum"))
        // viewNum is read with getLongExtra, so the link's 35 must be stored as a long; any other
        // type would read as the default 0.
        assertEquals(35L, started.getLongExtra("viewNum", 0))
    }

    @Test
    fun unknownLinksOpenNothing() {
        assertFalse(ImCommandHandlers().executeCommand("fishlive://page/Unknown"))
        assertFalse(ImCommandHandlers().executeCommand("https://page/LiveDetail"))
        assertFalse(ImCommandHandlers().executeCommand(null))
        // None of the three rejected calls above left a started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
