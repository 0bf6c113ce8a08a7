/*
 * Tests the country-code search page under the zh qualifier, so Chinese country names typed into
 * the search bar find matches. A typed keyword fills the result list asynchronously, while
 * clearing the keyword empties it at once. A tap on a result finishes the page with RESULT_OK and
 * the matching code in the countryCode extra.
 */
package com.common.search

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.common.R
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import com.ui.widget.recyclerview.AppRecyclerView
import com.ui.widget.toolsbar.CustomSearchBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "zh")
class SearchCountryCodeActivityTest {

    @Test
    fun searchShowsMatchesAndATapReturnsItsCode() {
        val activity = Robolectric.buildActivity(SearchCountryCodeActivity::class.java).setup().get()
        // AppRecyclerView wraps the RecyclerView; it is reached through its controller.
        val list = activity.findViewById<AppRecyclerView>(R.id.common_recycler).recyclerViewController().recyclerView
        activity.findViewById<CustomSearchBar>(R.id.custom_search_bar).editText.setText("日本")
        awaitMain("search result") { list.adapter!!.itemCount == 1 }
        // The list is measured and laid out by hand, so a view holder exists for position 0.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The one match for this keyword carries code 81, which the tap returns.
        assertEquals("81", shadowOf(activity).resultIntent.getStringExtra("countryCode"))
    }

    @Test
    fun emptyKeywordClearsTheList() {
        val activity = Robolectric.buildActivity(SearchCountryCodeActivity::class.java).setup().get()
        val bar = activity.findViewById<CustomSearchBar>(R.id.custom_search_bar)
        val list: RecyclerView = activity.findViewById<AppRecyclerView>(R.id.common_recycler).recyclerViewController().recyclerView
        bar.editText.setText("中国")
        // The test expects four matches for this keyword.
        awaitMain("search result") { list.adapter!!.itemCount == 4 }
        bar.editText.setText("")
        // No wait is needed here: an empty keyword clears the list synchronously.
        assertEquals(0, list.adapter!!.itemCount)
    }
}
