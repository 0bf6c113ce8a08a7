/*
 * Tests the country picker with the zh qualifier, so the names are Chinese, as the 日本 lookup
 * needs. Once the list has loaded, a touch on the side index bar at R must scroll R's section to
 * the top and set the floating header to R. Tapping 日本 in that section must then return +81. The
 * touch point on the bar is computed from the adapter's SectionIndexer sections rather than from
 * fixed coordinates.
 */
package com.obdavex.zhibo.ui.login

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.obdavex.zhibo.R
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import com.ui.widget.recyclerview.AppRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "zh")
class SelectCountryActivityTest {

    private fun openPicker(): SelectCountryActivity {
        ARouter.getInstance().build("/app/login/select_country").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // visible() attaches the window so views are laid out with real sizes. The bar's height
        // and the view holders both depend on that.
        return Robolectric.buildActivity(SelectCountryActivity::class.java, intent).setup().visible().get()
    }

    @Test
    fun indexLetterScrollsToItsSectionAndATapReturnsTheCode() {
        val page = openPicker()
        val view = page.findViewById<AppRecyclerView>(R.id.recyclerview)
        val list = view.recyclerViewController().recyclerView
        // Countries load after setup, so the test waits until the adapter has items before reading
        // its sections.
        awaitMain("countries") { (list.adapter?.itemCount ?: 0) > 0 }
        val indexer = list.adapter as SectionIndexer
        val letters = indexer.sections.map { it.toString() }
        // The index bar is taken to be the last child of the AppRecyclerView.
        val bar = view.getChildAt(view.childCount - 1)
        val r = letters.indexOf("R")
        // Aims at the middle of R's slot by splitting the bar's inner height evenly among the
        // letters. With 20 letters, R at index 15, an inner height of 800 and top padding 10: y =
        // 10 + 800 × 15.5 / 20 = 630.
        val y = bar.paddingTop + (bar.height - bar.paddingTop - bar.paddingBottom) * (r + 0.5f) / letters.size
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN at that point is all the test sends; no MOVE or UP follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.width / 2f, y, 0))
        // The section's first adapter position, which is its header row, must become the first
        // visible item.
        awaitMain("scroll") { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == indexer.getPositionForSection(r) }
        assertEquals("R", page.findViewById<TextView>(R.id.text_view_head_name).text.toString())

        // Searches from the start of R's section. Rows not laid out give null view holders and are
        // skipped by the safe calls, and first fails if no row reads 日本.
        val japan = (indexer.getPositionForSection(r) until list.adapter!!.itemCount).first {
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.text_view_name)?.text == "日本"
        }
        list.findViewHolderForAdapterPosition(japan)!!.itemView.performClick()
        // The picker returns RESULT_CANCELED even on a selection, with the chosen code in the
        // result intent's countryCode extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
        assertEquals("+81", shadowOf(page).resultIntent.getStringExtra("countryCode"))
    }
}
