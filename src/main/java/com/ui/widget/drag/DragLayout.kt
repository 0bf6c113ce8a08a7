/*
 * Lets one chosen child be dragged inside this RelativeLayout through a ViewDragHelper. initialize
 * names that child; until it is called, touches pass through normal dispatch and no child can be
 * captured. Touches landing on the child go to the helper from dispatchTouchEvent, and
 * onInterceptTouchEvent and onTouchEvent feed it the rest. On release the helper settles the child
 * where it was dropped, and computeScroll advances that settling frame by frame.
 */
package com.ui.widget.drag

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.tools.log.AppLogcat

/**
 *@param mDragTargetView 会被SmartRefreshLayout影响，导致targetView在刷新过程重置位置, 调用initialize初始化, 暂未有解决方案.
 *
 *@sample
 *
 * <com.ui.widget.drag.DragLayout
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"
 * android:layout_centerInParent="true"
 * android:background="@android:color/transparent">
 *
 * <View
 * android:id="@+id/float_button"
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"/>
 *</com.ui.widget.drag.DragLayout>
 *
 * initialize(findViewById(R.id.float_button))
 */
@Deprecated(message = "会被SmartRefreshLayout影响，导致targetView在刷新过程重置位置,暂未有解决方案.改用FloatWindow")
class DragLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the result of the most recent capture attempt.
     */
    private var isTarget = false
    private var mDragTargetView: View? = null
    fun initialize(dragTargetView: View) {
        mDragTargetView = dragTargetView
    }

    /**
     * While the helper reports that settling is still in progress, the settle target is reset to
     * the child's current left and top, and invalidate makes computeScroll run again on the next
     * frame.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mDragHelper == null) return
        if (mDragHelper!!.continueSettling(true)) {
            mDragHelper!!.settleCapturedViewAt(
                mDragTargetView!!.left, mDragTargetView!!.top
            )
            invalidate()
        }
    }

    /**
     * Created on first use by the touch methods; a sensitivity of 1.0f leaves the system touch
     * slop unscaled.
     */
    private val mDragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(
            this@DragLayout, 1.0f, object : ViewDragHelper.Callback() {
                override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                    isTarget = child == mDragTargetView
                    return isTarget
                }

                // Returning left unchanged puts no horizontal bound on the drag, so the child can
                // move past this layout's edges; the vertical clamp below does the same for top.
                override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                    AppLogcat.logger.e("child " + child.javaClass.simpleName + " left " + left + " dx " + dx)
                    return left
                }

                override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                    AppLogcat.logger.e("child " + child.javaClass.simpleName + " left " + top + " dx " + dy)
                    return top
                }

                override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                    // Settling at the child's own current left and top leaves it where it was
                    // released instead of moving it elsewhere.
                    if (releasedChild == mDragTargetView && mDragTargetView != null) {
                        AppLogcat.logger.e("${releasedChild.top} - ${releasedChild.left}")

                        /**xvel水平方向滑动速度
                         * yvel竖直方面滑动速度*/
                        mDragHelper.settleCapturedViewAt(
                            (mDragTargetView!!.left), mDragTargetView!!.top
                        )
                    }
                }
            })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (mDragTargetView != null) {
            // The hit test counts left and top as inside and right and bottom as outside: with
            // left 100 and right 200, x = 200 misses. Hits are consumed here and never reach the
            // child's own touch handling.
            if (ev.x >= mDragTargetView!!.left && ev.x < mDragTargetView!!.right) {
                if (ev.y >= mDragTargetView!!.top && ev.y < mDragTargetView!!.bottom) {
                    mDragHelper.processTouchEvent(ev)
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return mDragHelper.shouldInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mDragHelper.processTouchEvent(event)
        return true
    }
}
