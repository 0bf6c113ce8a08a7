/*
 * Binds each CountryCodeInfoBean to an item_select_country row, showing its language-specific name
 * and its country code with a plus sign in front.
 */
package com.common.search.adaper

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.common.R
import com.common.bean.CountryCodeInfoBean
import framework.telegram.ui.doubleclick.recycler.AppBaseQuickAdapter

class SearchCountryAdapter : AppBaseQuickAdapter<CountryCodeInfoBean, BaseViewHolder>(R.layout.item_select_country) {

    override fun convert(helper: BaseViewHolder, item: CountryCodeInfoBean) {
        helper.getView<TextView>(R.id.text_view_name)?.text = item.nameByLanguage
        // A country code of 86 is shown as "+86".
        helper.getView<TextView>(R.id.text_view_code)?.text = "+${item.countryCode}"
    }
}
