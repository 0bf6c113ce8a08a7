package com.common.search.utils

import com.common.bean.CountryCodeInfoBean
import com.google.gson.JsonParser
import com.tools.BaseApp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * The country list of assets/country_code.json: each entry has its calling code, its English name
 * and its Chinese name with that name's pinyin index letter.
 */
object CountryUtil {

    private const val FILE = "country_code.json"

    /**
     * Every country, in the app's language, sorted by index letter and name; null if the file can't be read.
     */
    fun getCountryListSync(): MutableList<CountryCodeInfoBean>? = try {
        val chinese = Locale.getDefault().language == "zh"
        val json = BaseApp.application.assets.open(FILE).bufferedReader().use { it.readText() }
        JsonParser.parseString(json).asJsonArray.map {
            val o = it.asJsonObject
            val name = o.get(if (chinese) "zh" else "en").asString
            val letter = if (chinese) o.get("zhLetter").asString else name.substring(0, 1).uppercase(Locale.ROOT)
            CountryCodeInfoBean(o.get("code").asString, letter, name)
        }.sortedWith(compareBy({ it.letterByLanguage }, { it.nameByLanguage })).toMutableList()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Off the main thread, builds the list to show and hands it to success on the main thread (fail on an
     * error). With search false, a letter header goes before each letter's countries; with search true the
     * list holds countries only. A keyword keeps the countries whose name contains it (any case) or whose
     * code starts with it (a leading "+" is ignored).
     */
    fun populateAsync(
        list: List<CountryCodeInfoBean>?,
        keyword: String?,
        search: Boolean = false,
        fail: () -> Unit,
        success: (List<CountryCodeInfoBean>?) -> Unit
    ) {
        Observable.fromCallable { populate(list.orEmpty(), keyword, search) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success(it) }, { fail() })
    }

    private fun populate(list: List<CountryCodeInfoBean>, keyword: String?, search: Boolean): List<CountryCodeInfoBean> {
        val key = keyword?.trim()?.removePrefix("+")
        val countries = list.filter { it.itemType == CountryCodeInfoBean.COUNTRY }.filter {
            key.isNullOrEmpty() || it.nameByLanguage.orEmpty().contains(key, true) || it.countryCode.orEmpty().startsWith(key)
        }
        if (search) return countries
        val rows = ArrayList<CountryCodeInfoBean>()
        countries.forEach {
            if (rows.isEmpty() || rows.last().letterByLanguage != it.letterByLanguage) {
                rows.add(CountryCodeInfoBean(null, it.letterByLanguage, null, CountryCodeInfoBean.HEADER))
            }
            rows.add(it)
        }
        return rows
    }
}
