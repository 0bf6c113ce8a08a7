/*
 * Backs a FragmentPagerAdapter with a fragment list set through setData, and every page title is
 * empty.
 */
package com.business.ui.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mFragments: List<Fragment>? = null


    override fun getCount(): Int = mFragments?.size ?: 0

    /**
     * Null becomes an empty list, and any other input is copied, so later edits to the caller's
     * list do not reach the pager.
     */
    fun setData(fragments: List<Fragment>?) {
        if (fragments == null) mFragments = ArrayList()
        else mFragments = ArrayList(fragments)
        notifyDataSetChanged()
    }

    /**
     * Throws NullPointerException if setData has not been called yet.
     */
    override fun getItem(position: Int): Fragment = mFragments?.get(position)!!

    override fun getPageTitle(position: Int): CharSequence = ""

}
