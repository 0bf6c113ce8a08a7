package com.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout

/**
 * The tab strip over a ViewPager, titled from a list.
 */
class AppSlidingTabLayout(context: Context, attrs: AttributeSet?) : SlidingTabLayout(context, attrs) {

    fun setViewPager(viewPager: ViewPager, titles: List<String>) {
        setViewPager(viewPager, titles.toTypedArray())
    }
}
