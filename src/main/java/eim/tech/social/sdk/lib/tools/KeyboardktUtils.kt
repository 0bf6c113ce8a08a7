/*
 * Shows and hides the soft keyboard for one view through the input method service.
 */
package eim.tech.social.sdk.lib.tools

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardktUtils {

    fun showKeyboard(view: View) {
        // The view is focused first because the input method shows the keyboard for the focused
        // view.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
