package com.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the country list: a letter header (item type HEADER) or a country (item type COUNTRY)
 * with its calling code, and its name and index letter in the app's language.
 */
data class CountryCodeInfoBean(
    var countryCode: String? = null,
    var letterByLanguage: String? = null,
    var nameByLanguage: String? = null,
    private val type: Int = COUNTRY
) : MultiItemEntity {

    override fun getItemType(): Int = type

    companion object {
        const val HEADER = 0
        const val COUNTRY = 6595
    }
}
