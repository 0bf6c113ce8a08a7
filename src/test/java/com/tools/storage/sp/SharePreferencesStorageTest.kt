/*
 * Tests SharePreferencesStorage, which builds an implementation of an annotated interface and maps
 * its methods onto one SharedPreferences file. Prefs names the file test_prefs, and the tests read
 * that file directly to check the stored keys and values. Name methods carry an explicit @Key.
 * Count and on have no key and are stored as count and on, the method name without its get, put,
 * is or set prefix and with a lowercase first letter. The last test does the same with the app's
 * CommonPref.
 */
package com.tools.storage.sp

import android.content.Context
import com.common.sp.CommonPref
import com.tools.TestApp
import com.tools.storage.sp.core.Clear
import com.tools.storage.sp.core.Default
import com.tools.storage.sp.core.Key
import com.tools.storage.sp.core.Remove
import com.tools.storage.sp.core.SpName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SharePreferencesStorageTest {

    @SpName("test_prefs")
    interface Prefs {
        @Key("name")
        fun getName(): String?

        @Key("name")
        fun putName(name: String)

        @Key("name")
        @Remove
        fun removeName()

        fun getCount(@Default count: Int = 5): Int

        fun putCount(count: Int)

        /**
         * Returns false when nothing is stored, as the assertion after clear shows.
         */
        fun isOn(): Boolean

        fun setOn(on: Boolean)

        @Clear
        fun clear()
    }

    /**
     * A getter, so each read opens the preferences of the current application.
     */
    private val file get() = RuntimeEnvironment.getApplication().getSharedPreferences("test_prefs", Context.MODE_PRIVATE)

    @Test
    fun putsAndGetsInTheSpNameFileUnderTheKey() {
        val prefs = SharePreferencesStorage.createStorageInstance(Prefs::class.java)
        assertNull(prefs.getName())
        assertEquals(5, prefs.getCount())
        prefs.putName("ann")
        prefs.putCount(9)
        prefs.setOn(true)
        assertEquals("ann", prefs.getName())
        assertEquals(9, prefs.getCount())
        assertTrue(prefs.isOn())
        // The exact map shows that values keep their Int and Boolean types and that no other keys
        // were written.
        assertEquals(mapOf("name" to "ann", "count" to 9, "on" to true), file.all)
    }

    @Test
    fun removeDropsOneKeyAndClearEmptiesTheFile() {
        val prefs = SharePreferencesStorage.createStorageInstance(Prefs::class.java)
        prefs.putName("ann")
        prefs.putCount(9)
        // Removing name leaves count in place.
        prefs.removeName()
        assertNull(prefs.getName())
        assertEquals(9, prefs.getCount())
        prefs.clear()
        assertEquals(5, prefs.getCount())
        assertFalse(prefs.isOn())
        // clear empties the whole file, so every getter falls back to its default.
        assertTrue(file.all.isEmpty())
    }

    @Test
    fun theAppsPreferenceDefaultsComeFromTheCaller() {
        val pref = SharePreferencesStorage.createStorageInstance(CommonPref::class.java)
        // -1 is CommonPref's default for an unset check-versions time.
        assertEquals(-1, pref.getCheckVersionsTime())
        pref.putCheckVersionsTime(3)
        assertEquals(3, pref.getCheckVersionsTime())
        // Writes land in bus_common_preferences under check_versions_time. Reading that key
        // directly with a different default, 0, proves the 3 was stored.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("bus_common_preferences", Context.MODE_PRIVATE).getInt("check_versions_time", 0))
    }
}
