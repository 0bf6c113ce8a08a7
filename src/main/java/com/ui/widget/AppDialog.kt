/*
 * Builds, configures and shows MaterialDialog instances in several shapes: plain, string lists,
 * adapter lists, custom layouts, bottom sheets and fixed loading or progress layouts. Each factory
 * creates the dialog, applies its settings, optionally binds it to a LifecycleOwner so the library
 * closes it when that owner is destroyed, calls show last and returns an AppDialog wrapping it.
 * Callers keep the wrapper to close the dialog later.
 */
package com.ui.widget

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BasicGridItem
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.gridItems
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.listItems
import com.library.R

/**
 * Holds a dialog that is already showing; dismiss is its only action.
 */
class AppDialog(private val dialog: MaterialDialog) {

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Every factory builds a new dialog and wrapper per call; nothing is cached, so two calls give
     * two dialogs.
     */
    companion object {

        fun show(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner,
            func: MaterialDialog.() -> Unit
        ): AppDialog {
            return MaterialDialog(activity).apply {
                // func runs first, so titles, messages or buttons set in it exist before the
                // dialog appears; the activity is the dialog's context.
                func(this)
                lifecycleOwner(lifecycleOwner)
                show()
            }.let { AppDialog(it) }
        }

        fun show(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            func: MaterialDialog.() -> Unit
        ): AppDialog {
            // Same order as above, for any Context, such as one that is not an AppCompatActivity.
            return MaterialDialog(context).apply {
                func(this)
                lifecycleOwner(lifecycleOwner)
                show()
            }.let { AppDialog(it) }
        }

        /**
         * No owner is bound here, so the dialog stays open until dismissed by the user, the
         * library or the wrapper.
         */
        fun show(context: Context, func: MaterialDialog.() -> Unit): AppDialog {
            return MaterialDialog(context).apply {
                func(this)
                show()
            }.let { AppDialog(it) }
        }

        fun showList(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner,
            list: List<String>,
            selection: (MaterialDialog, Int, String) -> Unit
        ): AppDialog {
            // listItems fills the dialog with the strings; selection receives the dialog, the item
            // index and its text.
            return MaterialDialog(activity)
                .listItems(
                    items = list,
                    waitForPositiveButton = true,
                    selection = selection
                )
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    show()
                }.let { AppDialog(it) }
        }

        fun showList(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            list: List<String>,
            selection: (MaterialDialog, Int, String) -> Unit
        ): AppDialog {
            // Context variant of the list above, also tied to the owner.
            return MaterialDialog(context)
                .listItems(
                    items = list,
                    waitForPositiveButton = true,
                    selection = selection
                )
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    show()
                }.let { AppDialog(it) }
        }

        fun showList(
            context: Context,
            list: List<String>,
            selection: (MaterialDialog, Int, String) -> Unit
        ): AppDialog {
            // Same list dialog with no lifecycle binding.
            return MaterialDialog(context)
                .listItems(
                    items = list,
                    waitForPositiveButton = true,
                    selection = selection
                )
                .apply { show() }
                .let { AppDialog(it) }
        }

        fun showList(
            context: Context,
            title: String,
            list: List<String>,
            selection: (MaterialDialog, Int, String) -> Unit
        ): AppDialog {
            // noAutoDismiss keeps the dialog open after a choice or button press, so the selection
            // callback must close it through the dialog it receives; the title is set above the
            // list.
            return MaterialDialog(context)
                .listItems(
                    items = list,
                    waitForPositiveButton = true,
                    selection = selection
                )
                .noAutoDismiss()
                .title(text = title)
                .apply { show() }.let { AppDialog(it) }
        }

        fun showList(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner,
            adapter: RecyclerView.Adapter<*>,
            selection: (MaterialDialog, Int, String) -> Unit
        ): AppDialog {
            // The adapter provides the rows and their click handling; the dialog only hosts it in
            // its list.
            return MaterialDialog(activity)
                .customListAdapter(adapter)
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    show()
                }.let { AppDialog(it) }
        }

        fun showList(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            adapter: RecyclerView.Adapter<*>,
            selection: (MaterialDialog, Int, String) -> Unit
        ): AppDialog {
            // Context variant of the adapter list, bound to the owner.
            return MaterialDialog(context)
                .customListAdapter(adapter)
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    show()
                }.let { AppDialog(it) }
        }

        fun showCustomView(
            context: Context, layoutId: Int, lifecycleOwner: LifecycleOwner?,
            func: MaterialDialog.() -> Unit
        ): AppDialog {
            // customView inflates layoutId before func runs, so func can look up and fill views
            // inside it; the owner binding is skipped when it is null.
            return MaterialDialog(context).customView(layoutId)
                .apply {
                    func.invoke(this)
                    if (lifecycleOwner != null)
                        lifecycleOwner(lifecycleOwner)
                    show()
                }.let { AppDialog(it) }
        }

        /**
         * 底部弹出 列表
         */
        fun showBottomListView(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner,
            list: List<String>,
            selection: (MaterialDialog, Int, String) -> Unit,
        ): AppDialog {
            // Shown as a bottom sheet whose height wraps its list rather than filling the screen.
            return MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT)).listItems(
                items = list,
                selection = selection,
            ).apply {
                // No title is set, so the sheet starts with the items.
                lifecycleOwner(lifecycleOwner)
                show()
            }.let { AppDialog(it) }
        }

        /**
         * 底部弹出 列表(带标题)
         */
        fun showBottomListView(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner,
            title: String,
            list: List<String>,
            selection: (MaterialDialog, Int, String) -> Unit,
        ): AppDialog {
            // Same sheet with a title shown above the items.
            return MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT)).listItems(
                items = list,
                selection = selection,
            ).title(text = title)
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    show()
                }.let { AppDialog(it) }
        }

        /**
         * 底部弹出 带标题，内容，图标 的 列表
         */
        fun showBottomListWithIconView(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner,
            list: List<BasicGridItem>,
            selection: (MaterialDialog, Int, BasicGridItem) -> Unit
        ): AppDialog {
            // gridItems lays BasicGridItem entries out as a grid, and selection receives the
            // chosen item object itself rather than a string.
            return MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT)).gridItems(
                items = list,
                selection = selection,
            ).apply {
                lifecycleOwner(lifecycleOwner)
                show()
            }.let { AppDialog(it) }
        }

        /**
         * 加载中
         */
        fun showLoadingView(
            activity: AppCompatActivity,
            lifecycleOwner: LifecycleOwner
        ): AppDialog {
            // cancelable(false) stops back presses and outside taps from closing it, so it stays
            // until dismiss on the wrapper or the owner's destruction.
            return MaterialDialog(activity)
                .customView(R.layout.lib_dialog_loading)
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    cancelable(false)
                    show()
                }.let { AppDialog(it) }
        }

        /**
         * 加载中
         */
        fun showLoadingView(
            context: Context,
            lifecycleOwner: LifecycleOwner
        ): AppDialog {
            // Context variant of the loading dialog with the same non-cancelable rule.
            return MaterialDialog(context)
                .customView(R.layout.lib_dialog_loading)
                .apply {
                    lifecycleOwner(lifecycleOwner)
                    cancelable(false)
                    show()
                }.let { AppDialog(it) }
        }

        /**
         * 进度圈
         */
        fun showProgressView(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            func: MaterialDialog.() -> Unit
        ): AppDialog {
            // func runs before cancelable(false), so a cancelable setting made in func is replaced
            // and the progress dialog cannot be cancelled by the user.
            return MaterialDialog(context)
                .customView(R.layout.common_dialog_progress)
                .apply {
                    func.invoke(this)
                    lifecycleOwner(lifecycleOwner)
                    cancelable(false)
                    show()
                }.let { AppDialog(it) }
        }
    }

}
