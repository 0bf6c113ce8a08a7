/*
 * Shows the logged-in account's growth level: a level name, current experience, the next level's
 * threshold, the remaining gap, a progress bar and a level badge. The account is read lazily on
 * first use in initView, and every label is filled from it in one pass. getLvIcon maps experience
 * to one of ten badge images.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Typeface

import com.business.R
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.tools.BaseActivity
import com.tools.BaseApp
import kotlinx.android.synthetic.main.bus_activity_mine_level.*

/**
 * describe: 等级活动
 */
@Route(path = "/bus/mine/level")
class LevelActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_level) : BaseActivity() {

    // Read once, on first access in initView, and reused for every label, so the values shown are
    // those at the moment the screen was built.
    val mAccountInfo by lazy {
        AccountManager.getLoginAccount(AccountInfo::class.java)
    }

    override fun initData() {
    }

    override fun initView() {

        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        custom_toolbar.showCenterTitle(getString(R.string.level))


        // Loads one font asset and applies it to all four numeric labels.
        val typeface = Typeface.createFromAsset(BaseApp.application.assets, "fonts/db.otf")
        tv_level.typeface = typeface
        tv_experience.typeface = typeface
        tv_length.typeface = typeface
        tv_next_lv.typeface = typeface

        tv_level.text = mAccountInfo.getGrowDtoName()
        tv_experience.text = "${mAccountInfo.getGrow()}"
        tv_next_lv.text = "${mAccountInfo.getGrowDtoNextMinGrom()}"
        // Remaining experience to the next level. For example, grow 600 and next threshold 1000
        // give 400.
        tv_length.text = "${mAccountInfo.getGrowDtoNextMinGrom() - mAccountInfo.getGrow()}"
        sdv_siv.setActualImageResource(getLvIcon(mAccountInfo.getGrow()))

        // A zero threshold is skipped to avoid dividing by zero, which leaves the bar at its
        // layout default.
        val tempVal = mAccountInfo.getGrowDtoNextMinGrom()
        if (tempVal != 0) {
            // Percentage of the next threshold already reached: 600 * 100 / 1000 = 60. The float
            // math keeps the fraction until the final truncation.
            progressbar.progress = (mAccountInfo.getGrow().toFloat() * 100 / tempVal).toInt()
        }

        tv_need.text = String.format(getString(R.string.for_next_lv), mAccountInfo.getGrowDtoNextMinGrom() - mAccountInfo.getGrow())
    }

    // Each bound is exclusive, so exactly 600 gives lv3 and 601 gives lv4. Anything 100 or below,
    // including negatives, gives lv1.
    fun getLvIcon(experience: Int): Int {
        return when {
            experience > 10000 -> R.mipmap.lv10
            experience > 8000 -> R.mipmap.lv9
            experience > 5000 -> R.mipmap.lv8
            experience > 3200 -> R.mipmap.lv7
            experience > 2400 -> R.mipmap.lv6
            experience > 1200 -> R.mipmap.lv5
            experience > 600 -> R.mipmap.lv4
            experience > 300 -> R.mipmap.lv3
            experience > 100 -> R.mipmap.lv2
            else -> R.mipmap.lv1
        }
    }
}
