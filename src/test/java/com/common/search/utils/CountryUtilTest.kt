/*
 * Checks CountryUtil's country list under the zh locale. populate feeds the full synchronous list
 * to populateAsync and runs the main looper until the result callback arrives. With no keyword,
 * the list must open with a header row and carry one before each change of letter. A search must
 * return only country rows that match by name or by code.
 */
package com.common.search.utils

import com.common.bean.CountryCodeInfoBean
import com.obdavex.zhibo.awaitMain
import com.tools.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class, qualifiers = "zh")
class CountryUtilTest {

    /**
     * The first callback ignores what it is given. rows stays null until the second callback
     * fires, so awaitMain idles the main looper until then or fails after 10 seconds.
     */
    private fun populate(keyword: String?, search: Boolean): List<CountryCodeInfoBean> {
        var rows: List<CountryCodeInfoBean>? = null
        CountryUtil.populateAsync(CountryUtil.getCountryListSync(), keyword, search, { }, { rows = it })
        awaitMain("country rows") { rows != null }
        return rows!!
    }

    @Test
    fun listHasALetterHeaderBeforeEachGroup() {
        val rows = populate(null, false)
        assertEquals(CountryCodeInfoBean.HEADER, rows[0].itemType)
        // Each adjacent pair is checked. A country row whose letter differs from the row before it
        // may only follow a header, so two countries of different letters side by side fail.
        rows.zipWithNext().forEach { (before, row) ->
            if (row.itemType == CountryCodeInfoBean.COUNTRY && before.letterByLanguage != row.letterByLanguage) {
                throw AssertionError("no header before ${row.nameByLanguage}")
            }
        }
        val china = rows.first { it.nameByLanguage == "中国" }
        assertEquals("86", china.countryCode)
        assertEquals("Z", china.letterByLanguage)
    }

    @Test
    fun searchMatchesNameOrCodeAndHasNoHeaders() {
        assertEquals(listOf("中国", "中国香港", "中国澳门", "中国台湾").sorted(), populate("中国", true).mapNotNull { it.nameByLanguage }.sorted())
        val byCode = populate("+85", true)
        // The keyword keeps its "+", but every result's countryCode must start with "85" without
        // it and be a country row, never a header.
        assertTrue(byCode.isNotEmpty() && byCode.all { it.countryCode!!.startsWith("85") && it.itemType == CountryCodeInfoBean.COUNTRY })
    }
}
