/*
 * Tests AppRecyclerView with a multi-type BaseQuickAdapter shaped like the country lists. JUnit
 * builds a new instance for each test, so every test gets a fresh view and adapter wired by
 * initMultiTypeRecycleView in the init block. One test lays the view out at 1080×1920 and checks
 * the header row's layout and the click position. Another checks that the empty view follows the
 * row count. The last checks that auto refresh calls its listener once and stays refreshing until
 * refreshComplete.
 */
package com.ui.widget.recyclerview

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.R
import com.common.bean.CountryCodeInfoBean
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AppRecyclerViewTest {

    /** Headers and rows, each type with its own layout, as the country lists use them. */
    private class Rows : BaseMultiItemQuickAdapter<CountryCodeInfoBean, BaseViewHolder>(null) {
        /**
         * Registers one layout per item type. Each row's view holder is inflated from the layout
         * of that row's itemType.
         */
        init {
            addItemType(CountryCodeInfoBean.HEADER, R.layout.layout_level_up)
            addItemType(CountryCodeInfoBean.COUNTRY, R.layout.item_select_country)
        }

        override fun convert(helper: BaseViewHolder, item: CountryCodeInfoBean) {
            // Header rows show their letter in tv, and country rows show their name in
            // text_view_name.
            if (item.itemType == CountryCodeInfoBean.HEADER) helper.setText(R.id.tv, item.letterByLanguage)
            else helper.setText(R.id.text_view_name, item.nameByLanguage)
        }
    }

    private val view = AppRecyclerView(RuntimeEnvironment.getApplication())
    private val rows = Rows()

    init {
        view.initMultiTypeRecycleView(LinearLayoutManager(view.context), rows, false)
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    @Test
    fun rowsGetTheLayoutOfTheirTypeAndClicksTheirPosition() {
        // Position 0 is the R header, built with the four-argument constructor and HEADER.
        // Position 1 is the 日本 row.
        rows.setNewData(mutableListOf(CountryCodeInfoBean(null, "R", null, CountryCodeInfoBean.HEADER), CountryCodeInfoBean("81", "R", "日本")))
        var clicked = -1
        rows.setOnItemClickListener { _, _, position -> clicked = position }
        val list = view.recyclerViewController().recyclerView
        // Measuring and laying out with exact sizes makes the RecyclerView create view holders.
        // Without this, findViewHolderForAdapterPosition returns null.
        view.measure(exactly(1080), exactly(1920)); view.layout(0, 0, 1080, 1920)
        assertEquals("R", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.tv).text)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The listener receives the adapter position of the row that was tapped.
        assertEquals(1, clicked)
    }

    @Test
    fun emptyViewShowsOnlyWhileThereAreNoRows() {
        // No rows have been added yet, so the empty text shows as soon as it is set.
        view.emptyController().setEmpty("暂无")
        assertTrue(view.emptyController().isShowing())
        rows.addData(CountryCodeInfoBean("81", "R", "日本"))
        assertFalse(view.emptyController().isShowing())
        rows.remove(0)
        // Removing the only row brings the empty view back.
        assertTrue(view.emptyController().isShowing())
    }

    @Test
    fun autoRefreshRunsTheListenerUntilComplete() {
        var refreshes = 0
        view.refreshController().setEnablePullToRefresh(true)
        view.refreshController().setOnRefreshListener { refreshes++ }
        view.refreshController().autoRefresh()
        // The main looper is idled before counting, so any work autoRefresh queued there has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, refreshes)
        // Refreshing stays on after the listener returns, until refreshComplete ends it.
        assertTrue(view.refreshController().isRefreshing())
        view.refreshController().refreshComplete()
        assertFalse(view.refreshController().isRefreshing())
    }
}
