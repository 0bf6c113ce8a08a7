/*
 * Binds country-code entries into a list of letter header rows and country rows, and also acts as
 * a SectionIndexer for fast scrolling. getSections scans the data once and records the index where
 * each first letter starts. getPositionForSection reads those recorded indices, so it only returns
 * real positions after getSections has run.
 */
package com.obdavex.zhibo.ui.login.adapter

import android.widget.SectionIndexer

import com.chad.library.adapter.base.BaseViewHolder
import com.common.bean.CountryCodeInfoBean
import com.obdavex.zhibo.R

import framework.telegram.ui.doubleclick.recycler.AppBaseMultiItemQuickAdapter

import java.util.Locale

class CountryAdapter :
    AppBaseMultiItemQuickAdapter<CountryCodeInfoBean, BaseViewHolder>(null), SectionIndexer {
    /**
     * Start index of each section, in the same order as the array getSections returns; it is null
     * until getSections first runs and is rebuilt on every call.
     */
    private var mSectionPositions: ArrayList<Int>? = null

    init {
        // View type 0 uses the header layout and 6595 the country row layout; convert switches on
        // the same two values, so a change here must also be made there.
        addItemType(0, R.layout.item_select_country_head)
        addItemType(6595, R.layout.item_select_country)
    }


    override fun convert(helper: BaseViewHolder, item: CountryCodeInfoBean?) {
        when (helper.itemViewType) {
            0 -> helper.setText(com.ball.live.R.id.text_view_head_name, item?.letterByLanguage)
            6595 -> {
                helper.setText(R.id.text_view_name, item?.nameByLanguage)
                helper.setText(R.id.text_view_code, "+${item?.countryCode}")
            }
        }
    }

    override fun getSections(): Array<out String> {
        val sections = ArrayList<String>(26)
        mSectionPositions = ArrayList(26)
        var i = 0
        val size = data?.size ?: 0
        while (i < size) {
            // The section key is the upper-cased first character of letterByLanguage, so every
            // item needs a non-empty letter. For example, letters a, a, b give sections [A, B] and
            // positions [0, 2].
            val section: String = data!![i].letterByLanguage!![0].toString().uppercase(Locale.getDefault())
            // Only the first index of each letter is kept, so the data must be grouped by letter
            // for the positions to line up with the sections.
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions!!.add(i)
            }
            i++
        }
        return sections.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Returns 0 before getSections has built the position list.
        return if (mSectionPositions == null) {
            0
        } else mSectionPositions!![sectionIndex] ?: 0
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }


}
