/*
 * Shows toasts, loading dialogs, two-button message dialogs, a text-input dialog and custom-layout
 * dialogs. Every public entry point first calls Power.utils().checkMainThread() and, when it
 * returns false, only logs an error through Power.debug().e and shows nothing. Before building a
 * dialog, each dialog method picks a host activity: the one passed in unless it is null or
 * finishing, otherwise ActivitiesHelper's top activity, and it gives up if that is also null or
 * finishing. Each dialog is built with DialogPlus from a layout, filled in through lookups on its
 * holderView, and then shown.
 */
package eim.tech.social.sdk.lib.base.module

import android.app.Activity
import android.app.Application
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import eim.tech.social.sdk.R
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ActivitiesHelper
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * Power UI模块
 *
 */
class UIModule(app: Application) : BaseModule(app) {

    /**
     * 显示Toast
     * @param text 显示内容
     * @param textRes 显示内容资源ID，如果该资源ID不为空，则忽略text参数
     */
    fun showToast(text: String = "", @StringRes textRes: Int = 0) {
        // Both public toast methods go through showToastImpl, so the thread check and the text
        // resolution live in one place and only the duration differs.
        showToastImpl(text, textRes, Toast.LENGTH_SHORT)
    }

    /**
     * 显示Toast
     * @param text 显示内容
     * @param textRes 显示内容资源ID，如果该资源ID不为空，则忽略text参数
     */
    fun showToastLongDuration(text: String = "", @StringRes textRes: Int = 0) {
        showToastImpl(text, textRes, Toast.LENGTH_LONG)
    }

    /**
     * 显示Toast
     */
    private fun showToastImpl(text: String = "", @StringRes textRes: Int = 0, duration: Int) {
        // Both branches cover every outcome of the check: on false no toast is made and only the
        // error is logged.
        when (Power.utils().checkMainThread()) {
            true -> {
                // A non-zero resource ID wins over text, so showToast("a", R.string.x) shows the
                // resource string; 0 means "no resource", so the plain text is used.
                val content = if (textRes != 0) Power.res().getString(textRes) else text
                // If the resolved content is empty, nothing is shown, so showToast() with both
                // defaults does nothing.
                if (content.isNotEmpty()) {
                    Toast.makeText(appContext, content, duration).show()
                }
            }
            false -> Power.debug().e(msg = "非主线程访问showToast")
        }
    }

    /**
     * 展示Loading界面
     * @param activity 操作的Activity，若传空，则会自动获取最顶层的Activity
     * @param loadingText 显示在Loading界面上的内容
     * @param loadingRes 用于显示在Loading界面上的内容资源ID，仅在loadingText为空时使用
     * @param cancelable Loading界面是否可取消，默认为true
     */
    fun showLoading(
        activity: Activity? = null,
        loadingText: String = "",
        @StringRes loadingRes: Int = 0,
        cancelable: Boolean = true
    ): DialogPlus? {
        when (Power.utils().checkMainThread()) {
            true -> {
                // A passed activity is used only if it is not finishing; otherwise the top
                // activity from ActivitiesHelper is used.
                val showActivity =
                    if (activity != null && !activity.isFinishing) {
                        activity
                    } else {
                        ActivitiesHelper.getInstance().topActivity
                    }

                // The fallback can also be null or finishing, so callers must handle a null return
                // instead of a dialog.
                if (showActivity == null || showActivity.isFinishing) {
                    return null
                }
                val dialog = DialogPlus.newDialog(showActivity)
                    .setGravity(Gravity.CENTER)
                    .setContentHolder(ViewHolder(R.layout.eim_sdk_dialog_loading))
                    .setCancelable(cancelable)
                    .create()
                // Unlike the toast methods, explicit text wins here: with loadingText "Wait" and a
                // non-zero loadingRes, "Wait" is shown. If the text is empty and the resource is
                // 0, the layout's own text stays.
                if (!loadingText.isEmpty()) {
                    dialog.holderView.findViewById<TextView>(R.id.txt_loading)
                        .text = loadingText
                } else if (loadingRes != 0) {
                    // The resource is resolved through the host activity's getText, not
                    // Power.res().
                    dialog.holderView.findViewById<TextView>(R.id.txt_loading)
                        .text = showActivity.getText(loadingRes)
                }
                dialog.show()
                // The dialog is returned so the caller can dismiss it later; this class keeps no
                // reference to it.
                return dialog
            }
            false -> {
                Power.debug().e(msg = "非主线程访问showLoading")
                return null
            }
        }
    }

    /**
     * 以默认loading资源展示Loading界面
     */
    fun showLoading(activity: Activity? = null) = showLoading(activity, loadingRes = R.string.eim_sdk_loading)

    /**
     * 展示对话框界面
     * @param title 标题
     * @param message 内容
     * @param doneAction 点击确定按钮的后，执行的动作
     * @param doneButton 确定按钮内显示的内容，默认为“确定”
     * @param cancelAction 点击取消按钮的后，执行的动作
     * @param cancelButton 取消按钮内显示的内容，默认为“取消”
     * @param cancelable 界面是否可取消，默认为true
     */
    fun showModal(
        activity: Activity? = null,
        title: String,
        message: String,
        doneAction: (() -> Unit)? = null,
        doneButton: String = "确定",
        cancelAction: (() -> Unit)? = null,
        cancelButton: String = "取消",
        cancelable: Boolean = true
    ) {
        // This return happens before the thread check, so nothing is logged when both title and
        // message are empty; either one alone is enough to show the dialog.
        if (title.isEmpty() && message.isEmpty()) {
            return
        }
        when (Power.utils().checkMainThread()) {
            true -> {
                val showActivity =
                    if (activity != null && !activity.isFinishing) {
                        activity
                    } else {
                        ActivitiesHelper.getInstance().topActivity
                    }
                if (showActivity == null || showActivity.isFinishing) {
                    return
                }
                val dialog = DialogPlus.newDialog(showActivity)
                    .setGravity(Gravity.CENTER)
                    .setContentHolder(ViewHolder(R.layout.eim_sdk_dialog_message))
                    .setCancelable(cancelable)
                    .create()

                val holderView = dialog.holderView
                // Each field is overwritten only when its argument is non-empty, so passing "" for
                // a button keeps the text the layout declares.
                if (title.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_title).text = title
                }
                if (message.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_message).text = message
                }
                if (doneButton.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_done).text = doneButton
                }
                if (cancelButton.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_cancel).text = cancelButton
                }

                // 确认
                holderView.findViewById<TextView>(R.id.txt_done).setOnClickListener {
                    // The dialog is dismissed before the callback runs, so the callback starts
                    // after the dialog has been told to close.
                    dialog.dismiss()
                    doneAction?.invoke()
                }
                // 取消
                holderView.findViewById<TextView>(R.id.txt_cancel).setOnClickListener {
                    dialog.dismiss()
                    cancelAction?.invoke()
                }
                dialog.show()
            }
            false -> Power.debug().e(msg = "非主线程访问showLoading")
        }
    }

    /**
     * 展示输入界面
     * @param title 标题
     * @param inputHint 输入框的hint文案
     * @param doneAction 点击确定按钮的后，执行的动作
     * @param doneButton 确定按钮内显示的内容，默认为“确定”
     * @param cancelAction 点击取消按钮的后，执行的动作
     * @param cancelButton 取消按钮内显示的内容，默认为“取消”
     * @param cancelable 界面是否可取消，默认为true
     */
    fun showInputModal(
        activity: Activity? = null,
        title: String,
        inputHint: String,
        doneAction: ((result: String) -> Unit)? = null,
        doneButton: String = "确定",
        cancelAction: (() -> Unit)? = null,
        cancelButton: String = "取消",
        cancelable: Boolean = true
    ) {
        // Only the title is required here; an empty inputHint just leaves the layout's hint in
        // place.
        if (title.isEmpty()) {
            return
        }
        when (Power.utils().checkMainThread()) {
            true -> {
                val showActivity =
                    if (activity != null && !activity.isFinishing) {
                        activity
                    } else {
                        ActivitiesHelper.getInstance().topActivity
                    }
                if (showActivity == null || showActivity.isFinishing) {
                    return
                }
                val dialog = DialogPlus.newDialog(showActivity)
                    .setGravity(Gravity.CENTER)
                    .setContentHolder(ViewHolder(R.layout.eim_sdk_dialog_input))
                    .setCancelable(cancelable)
                    .create()

                val holderView = dialog.holderView
                if (title.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_title).text = title
                }
                if (inputHint.isNotEmpty()) {
                    holderView.findViewById<EditText>(R.id.edit_text_message).hint = inputHint
                }
                if (doneButton.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_done).text = doneButton
                }
                if (cancelButton.isNotEmpty()) {
                    holderView.findViewById<TextView>(R.id.txt_cancel).text = cancelButton
                }

                holderView.findViewById<TextView>(R.id.txt_done).setOnClickListener {
                    // The input is trimmed, so "  ab " is passed on as "ab" and whitespace-only
                    // input counts as empty.
                    val txt = holderView.findViewById<EditText>(R.id.edit_text_message).text.toString().trim()
                    if (txt.isNotEmpty()) {
                        dialog.dismiss()
                        doneAction?.invoke(txt)
                    } else {
                        // On empty input the dialog stays open and only a short toast is shown;
                        // the done callback is not invoked.
                        showToast("不能输入空数据")
                    }
                }
                holderView.findViewById<TextView>(R.id.txt_cancel).setOnClickListener {
                    dialog.dismiss()
                    cancelAction?.invoke()
                }
                // FLAG_ALT_FOCUSABLE_IM is cleared only on the activity passed as an argument;
                // when it is null and the top activity is used instead, that window's flags are
                // left unchanged.
                activity?.let {
                    it.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }
                // The input field is made focusable and asked for focus before show(), so it is
                // the focused view when the dialog appears.
                holderView.findViewById<EditText>(R.id.edit_text_message).isFocusableInTouchMode = true
                holderView.findViewById<EditText>(R.id.edit_text_message).requestFocus()
                dialog.show()
            }
            false -> Power.debug().e(msg = "非主线程访问showLoading")
        }
    }

    /**
     * 展示自定义view的界面
     * @param layoutResId 布局xml资源ID
     * @param createdView view已创建的回调
     * @param cancelable 界面是否可取消
     * @param gravity 界面显示位置，对应Gravity类内的定义
     */
    fun showCustomViewModal(
        activity: Activity? = null,
        @LayoutRes layoutResId: Int,
        createdView: ((View) -> Unit)? = null,
        cancelable: Boolean = true,
        gravity: Int
    ) {
        when (Power.utils().checkMainThread()) {
            true -> {
                val showActivity =
                    if (activity != null && !activity.isFinishing) {
                        activity
                    } else {
                        ActivitiesHelper.getInstance().topActivity
                    }
                if (showActivity == null || showActivity.isFinishing) {
                    return
                }
                // The caller's gravity is passed straight through, unlike the other dialogs, which
                // are always centered.
                val dialog = DialogPlus.newDialog(showActivity)
                    .setGravity(gravity)
                    .setContentHolder(ViewHolder(layoutResId))
                    .setCancelable(cancelable)
                    .create()
                // The callback gets the inflated holderView before show(), so it can bind views
                // and listeners before anything is displayed.
                createdView?.also {
                    val view = dialog.holderView
                    it.invoke(view)
                }
                dialog.show()
            }
            // As in the other methods, a false check logs the error and shows nothing.
            false -> Power.debug().e(msg = "非主线程访问showCustomViewModal")
        }
    }
}
