/*
 * Colors a chat name with nameColor and no underline. On a tap it passes the view plus its stored
 * type and position to clickListener.
 */
package com.bridalio.ui.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/***********************************
 *
 * 聊天区名字点击事件的样式
 *
 ***********************************/

class NameClickSpan(
        //名字的颜色
        val nameColor: Int,
        //点击事件的类型
        val type: Int,
        //名字的位置
        val position: Int,
        //标签点击事件
        val clickListener: OnClickListener) : ClickableSpan() {

    /**
     * super sets the link color and underline first; the lines below override both.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        //设置颜色
        ds.color = nameColor
        //去除下划线
        ds.isUnderlineText = false
    }

    override fun onClick(view: View) {
        clickListener.onSpanClick(view, type, position)
    }

    interface OnClickListener {
        fun onSpanClick(view: View, type: Int, position: Int)
    }

}
