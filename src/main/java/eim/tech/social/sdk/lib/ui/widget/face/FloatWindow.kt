/*
 * Shows a fixed-size popup above a tapped view to preview a face at a larger size, placed relative
 * to a parent view. The constructor inflates the layout and fixes the window size. show then picks
 * a left, right or center background from how close the tapped view sits to the screen edges. It
 * centers the window horizontally over that view.
 */
package eim.tech.social.sdk.lib.ui.widget.face

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import eim.tech.social.sdk.R
import eim.tech.social.sdk.lib.tools.ScreenUtils

/**
 *
 * describe  : 表情点击大图预览
*/
class FloatWindow(private val context: Context, private val mView: View) : PopupWindow(
    context
) {

    /**
     * Makes the showAtLocation offsets count from the parent's top-left corner.
     */
    private val ANCHORED_GRAVITY = Gravity.START or Gravity.TOP

    private val WINDOW_WIDTH = ScreenUtils.dp2px(context, 160F)
    private val WINDOW_HEIGHT = ScreenUtils.dp2px(context, 144F)
    private var mImageView: ImageView? = null
    private var mRootView: View? = null
    private val mSreenWidth by lazy { ScreenUtils.getScreenWidth(context) }

    init {
        this.setBackgroundDrawable(BitmapDrawable())
        this.contentView  = initView()
        this.width = WINDOW_WIDTH
        this.height = WINDOW_HEIGHT


    }


    /**
     * Uses the activity's content root as the parent.
     */
    constructor(activity: Activity) : this(activity,activity.findViewById(android.R.id.content))


    private fun initView():View{
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.eim_sdk_float_window_item,null)
        this.mImageView = mRootView?.findViewById(R.id.image_view)
        return mRootView!!
    }

    fun show(height: Float, path: String, view: View) {


        // Half the width difference, so view.left minus this centers the window; e.g. a 480px
        // window over a 120px view gives 180.
        val cha = (WINDOW_WIDTH - view.width) / 2
        // The left edge is checked first, so a view near both edges gets the left background.
        if (view.right < WINDOW_WIDTH) {
            mRootView?.setBackgroundResource(R.drawable.eim_sdk_icon_gif_left)
        } else if (mSreenWidth - view.left < WINDOW_WIDTH) {
            mRootView?.setBackgroundResource(R.drawable.eim_sdk_icon_gif_right)
        } else {
            mRootView?.setBackgroundResource(R.drawable.eim_sdk_icon_gif_center)
        }

        animationStyle = R.style.Animation_bottom
        // The window's bottom lands at height plus view.top, so height must be the tapped view's
        // container offset within the parent.
        showAtLocation(mView, ANCHORED_GRAVITY, view.left - cha, height.toInt() - WINDOW_HEIGHT + view.top)
    }
}
