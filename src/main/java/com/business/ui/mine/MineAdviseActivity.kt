/*
 * Collects a feedback submission: a category (1, 2 or 3), the feedback text, a contact string and
 * an optional image. When the submit button is pressed, the presenter is called in one of two
 * ways. With no image, it commits at once with an empty URL. With an image, it uploads first, and
 * uploadImageSucc then commits using the returned URL. A loading dialog opened at submit time is
 * dismissed by commitSucc or showErrMsg, so every path through the presenter must end in one of
 * those callbacks. The image path is kept in mImagePath, which is set by the picker result and
 * cleared by the delete icon.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.business.R
import com.business.ui.mine.presenter.AdviseContract
import com.business.ui.mine.presenter.AdvisePresenterImpl
import com.common.ExtendClass
import com.tools.BaseActivity
import com.ui.widget.AppDialog
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.MimeType
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import kotlinx.android.synthetic.main.bus_activity_mine_advise.*

import java.io.File
import java.util.EnumSet

/**
 * describe:推荐意见反馈
 */
@Route(path = "/bus/mine/advise")
class MineAdviseActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_advise) : BaseActivity(), AdviseContract.View {

    /**
     * Built on first use, passing this activity as both context and view, plus its lifecycle, to
     * the presenter.
     */
    private val mPresenterImpl: AdvisePresenterImpl by lazy { AdvisePresenterImpl(this, this, lifecycle()) }
    /**
     * Created on each submit tap and shared with the result callbacks that dismiss it.
     */
    private var mLoadingDialog: AppDialog? = null
    //选择的反馈类型
    private var mSelectPos = 1
    //上传图片到服务器需要图片所在的文件路径
    private var mImagePath = ""

    override fun initData() {
    }

    override fun initView() {
        custom_toolbar.setBackIcon(R.drawable.common_icon_black_back){ finish() }
        custom_toolbar.showCenterTitle(getString(R.string.recommended_feedback))

        tv_feedback_advice.setOnClickListener {
            mSelectPos = 1
            changSelect()
        }
        tv_feedback_error.setOnClickListener {
            mSelectPos = 2
            changSelect()
        }
        tv_feedback_other.setOnClickListener {
            mSelectPos = 3
            changSelect()
        }
        // Submit stays disabled until the text watcher sees non-empty text.
        tv_commit.isEnabled = false
        edit_feedback.isFocusable = true
        edit_feedback.isFocusableInTouchMode = true
        edit_feedback.requestFocus()
        // Forces the soft keyboard open 100 ms after the edit field requests focus.
        Handler().postDelayed({
            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        }, 100)


        edit_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val tempText = s.toString()
                // Shows characters left against the 500 limit; for example, 12 typed characters
                // show 488.
                tv_edit_count.text = "${MAX_FEEDBACK_TEXT_COUNT - tempText.length}"
                // Toggles submit on every edit, so clearing the field disables it again.
                setLoginBtn(tempText.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tv_commit.setOnClickListener {
            mLoadingDialog = AppDialog.showLoadingView(this as AppCompatActivity, this)
            // An empty path means no image was picked, so the upload step is skipped.
            if(TextUtils.isEmpty(mImagePath)){
                mPresenterImpl.commit(mSelectPos, edit_feedback.text.toString(),edit_contact.text.toString(),"")
            }else{
                mPresenterImpl.uploadImage(mImagePath)
            }
        }

        // The delete icon is visible only while an image is attached, so tapping here opens the
        // picker only when the slot is empty.
        layout_feedback_image.setOnClickListener {
            if(iv_delete_feedback_image.visibility == View.GONE){
                addPhoto()
            }
        }

        // Restores the placeholder and clears the path, so the next submit skips the upload.
        iv_delete_feedback_image.setOnClickListener {
            iv_feedback_image.setImageResource(R.mipmap.add_image)
            iv_delete_feedback_image.visibility = View.GONE
            mImagePath = ""
        }
    }

    /**
     * Enables submit and switches its colors and background when there is text; otherwise greys it
     * out and disables it.
     */
    private fun setLoginBtn(notEmpty: Boolean) {
        if (notEmpty) {
            tv_commit.setTextColor(ContextCompat.getColor(this, R.color.ffc71c))
            tv_commit.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            tv_commit.isEnabled = true
        } else {
            tv_commit.setTextColor(ContextCompat.getColor(this, R.color.bcc7d4))
            tv_commit.setBackgroundResource(R.drawable.bus_corners_trans_f2f4f7_25_0)
            tv_commit.isEnabled = false
        }
    }

    /**
     * 选择照片
     */
    private fun addPhoto() {
        // Limited to one JPEG or PNG, returned through onActivityResult with
        // TOOL_IMAGEPICKER_REQUESTCODE.
        ImagePicker.from(this)
            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
            .countable(true) // true:选中后显示数字;false:选中后显示对号
            .maxSelectable(1) // 最大选择数量
            .thumbnailScale(0.85f)
            .originalEnable(false) // 使用原图，默认false
            .showSingleMediaType(false) // 在单选多类型时使用(选择一种类型媒体后，其他的类型不可选择)
            .imageEngine(GlideEngine())
            .forResult(TOOL_IMAGEPICKER_REQUESTCODE) // 请求码
    }

    /**
     * 高亮选中项
     *
     */
    fun changSelect() {
        // All three options are reset to the unselected style first. The `when` then highlights
        // only the one matching mSelectPos, so a value outside 1..3 leaves none highlighted.
        tv_feedback_advice.setBackgroundResource(R.drawable.shape_rectangle_stroke_dddddd_22)
        tv_feedback_advice.setTextColor(ContextCompat.getColor(this, R.color.black))
        tv_feedback_error.setBackgroundResource(R.drawable.shape_rectangle_stroke_dddddd_22)
        tv_feedback_error.setTextColor(ContextCompat.getColor(this, R.color.black))
        tv_feedback_other.setBackgroundResource(R.drawable.shape_rectangle_stroke_dddddd_22)
        tv_feedback_other.setTextColor(ContextCompat.getColor(this, R.color.black))
        when (mSelectPos) {
            1 -> {
                tv_feedback_advice.setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_22)
                tv_feedback_advice.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            2 -> {
                tv_feedback_error.setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_22)
                tv_feedback_error.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            3 -> {
                tv_feedback_other.setBackgroundResource(R.drawable.shape_rectangle_corners_ffb600_22)
                tv_feedback_other.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
        }
    }

    companion object {
        //反馈最多输入条数
        const val MAX_FEEDBACK_TEXT_COUNT = 500
        //添加图片RequestCode
        const val TOOL_IMAGEPICKER_REQUESTCODE = 0x1000
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled pick, leaves the current image untouched.
        if (requestCode == TOOL_IMAGEPICKER_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            val list: List<MediaInfo>? = ImagePicker.obtainInfoResult(data)
            if (!list.isNullOrEmpty()) {
                // Only entries with type 1 are used. If several match, the last one becomes the
                // attached image.
                for (mediaInfo in list) {
                    if(mediaInfo.getType() ==1){
                        mImagePath = mediaInfo.path
                        val fileImgUri = Uri.fromFile(File(mediaInfo.path));
                        iv_feedback_image.setImageURI(fileImgUri)
                        iv_delete_feedback_image.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Second step of the image path: commits with the same category and current text as an
     * image-less submit, adding the uploaded URL.
     */
    override fun uploadImageSucc(url: String) {
        mPresenterImpl.commit(mSelectPos, edit_feedback.text.toString(),edit_contact.text.toString(),url)
    }

    /**
     * Dismisses the loading dialog, confirms the submission with a toast, then closes the screen.
     */
    override fun commitSucc() {
        mLoadingDialog?.dismiss()
        ExtendClass.toast(this, getString(R.string.submit_successfully))
        finish()
    }

    /**
     * The loading dialog is dismissed, but the screen stays open with the input kept, so submit
     * can be pressed again.
     */
    override fun showErrMsg(str: String?) {
        mLoadingDialog?.dismiss()
        ExtendClass.toast(this, str)
    }

    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }

}
