/*
 * Draws a link span in a fixed color with an underline and, on click, opens its URL through the
 * activity, unless a long-click tag on the view says to swallow this click.
 */
package com.ui.widget.link

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.library.R
import com.tools.tools.IntentUtils

import java.lang.ref.WeakReference

class AutolinkSpan(val activity: AppCompatActivity,
                   private val color: Int,
                   url: String)
  : URLSpan(url) {

  /**
   * If this reference has been cleared, onClick does nothing.
   */
  private val activityRef = WeakReference(activity)

  override fun onClick(widget: View) {
    // A preceding long click marks the view; swallow the click that follows it
    if (widget.getTag(R.id.long_click) != null) {
      // Clearing the tag lets the next plain click open the link again.
      widget.setTag(R.id.long_click, null)
    } else {
      activityRef.get()?.let {
        IntentUtils.openUrlIntent(it,url)
      }
    }
  }

  override fun updateDrawState(ds: TextPaint) {
    ds.color = color
    ds.isUnderlineText = true
  }
}
