/*
 * Shows the app's shared popups: a login dialog whose buttons route through ARouter, and two
 * custom-view toasts for point or experience gains and for level-ups. Every method takes a
 * nullable Context and does nothing when it is null. The login dialog is built by
 * AppDialog.showCustomView, tied to the given LifecycleOwner, with click listeners set inside its
 * setup block. The toasts inflate a layout, fill it in and show it at once with a short duration.
 */
package com.common.arouter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.common.R
import com.common.webview.WebUrlConfig
import com.ui.widget.AppDialog

/**
 * Description: 项目弹窗工具类
 */
object FYDialogHelper {

    /**
     * 登录弹窗
     * @param  isLand 是否使用横屏布局
     */
    fun showLoginDialog(context: Context?, lifecycleOwner: LifecycleOwner, isLand: Boolean = false) {
        // Both login layouts are expected to provide btn_login, btn_reg and tv_agree, because each
        // is looked up by id below.
        context?.let {
            AppDialog.showCustomView(
                context,
                if (isLand) R.layout.bus_layout_login_dialog_land else R.layout.bus_layout_login_dialog,
                lifecycleOwner
            ) {
                findViewById<Button>(R.id.btn_login).setOnClickListener {
                    ARouter.getInstance()
                        .build("/app/login")
                        .navigation()
                    dismiss()
                }
                findViewById<Button>(R.id.btn_reg).setOnClickListener {
                    ARouter.getInstance()
                        .build("/app/login/register_check")
                        .navigation()
                    dismiss()
                }

                // Unlike the two buttons, the agreement link does not dismiss the dialog, so it is
                // still open after the web page is closed.
                findViewById<TextView>(R.id.tv_agree).setOnClickListener {
                    ARouter.getInstance()
                        .build("/common/webview")
                        .withString("title", "用户协议")
                        .withBoolean("isInterceptUrlTitle", false)
                        .withString("url", WebUrlConfig.getUserProtocolUrl())
                        .withBoolean("isHtml", false)
                        .navigation()
                }
            }
        }
    }

    /**
     * 积分经验改变弹窗
     */
    fun showIntegralChange(context: Context?, content: String, experience: Int, integral: Int) {
        context?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_integral_change, null, false)

            val tvDay = view.findViewById<TextView>(R.id.tv_day)
            val tv_add = view.findViewById<TextView>(R.id.tv_add)

            tvDay.text = content

            // Builds the gain text from whichever amounts are nonzero. For example, experience 5
            // with integral 0 uses only experience_integral_add, two nonzero amounts are joined
            // with a comma, and two zeros leave the text empty.
            val str = if (experience != 0) {
                if (integral != 0) {
                    var s1 = String.format(
                        context.getString(R.string.experience_integral_add),
                        experience.toString()
                    )
                    val s2 = String.format(
                        context.getString(R.string.experience_integral_add2),
                        integral.toString()
                    )

                    "$s1,$s2"
                } else {
                    String.format(context.getString(R.string.experience_integral_add), experience.toString())
                }
            } else {
                if (integral != 0)
                    String.format(context.getString(R.string.experience_integral_add2), integral.toString())
                else ""
            }
            tv_add.text = str

            // Because a custom view is set on this Toast, it shows the inflated layout instead of
            // plain text.
            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = view
            toast.show()
        }
    }

    /**
     * 等级提升弹窗
     */
    fun showLevelUp(context: Context?, level: Int) {
        context?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_level_up, null, false)

            val tvLevel = view.findViewById<TextView>(R.id.tv)

            tvLevel.text = level.toString()

            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            // Unlike the integral toast, which keeps the default position, the level toast is
            // centered on screen.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.view = view
            toast.show()
        }
    }
}
