/*
 * Saves and reads one tabs string under the key "tabs" in a single named SPUtils store.
 */
package unnamed

import com.blankj.utilcode.util.SPUtils

object SpUtils {

    private const val SP_NAME = "ZmVpeXV6aGlibw=="
    private const val SP_NAME_TABSBEAN = "tabs"

    fun saveTabs(strTabsBean: String) {
        SPUtils.getInstance(SP_NAME).put(SP_NAME_TABSBEAN, strTabsBean)
    }

    fun getTabs(): String {
        return SPUtils.getInstance(SP_NAME).getString(SP_NAME_TABSBEAN)
    }


}
