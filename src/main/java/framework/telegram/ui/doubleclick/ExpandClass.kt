/*
 * Extension that wraps a click lambda in NoDoubleClickListener before registering it.
 */
package framework.telegram.ui.doubleclick

import android.view.View

object ExpandClass {

    fun View.setOnNoDoubleClickListten(listener: (View) -> Unit) {
        setOnClickListener(NoDoubleClickListener(listener))
    }
}
