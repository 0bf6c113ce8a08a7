/*
 * Finishes account registration: the phone, SMS code, password and country code arrive as intent
 * extras, and this screen adds a nickname, a captcha answer and an optional avatar. The avatar
 * comes from the camera (after a permission check) or the image picker. Either way it is cropped
 * square by UCrop, uploaded through the presenter, and its returned cloud path is kept in
 * mUploadUrl. The save button passes every field to RegisterPresenterImpl.register. The presenter
 * reports back through the RegisterContract.View callbacks, and a LoginSuccessEvent on the
 * EventBus closes the screen.
 */
package com.obdavex.zhibo.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.common.Constants
import com.common.ExtendClass.toast
import com.common.account.AccountManager
import com.common.bean.UserInfoBean
import com.common.event.LoginSuccessEvent
import com.common.http.BaseHttpUtils
import com.common.sp.CommonPref
import com.obdavex.zhibo.R
import com.obdavex.zhibo.ui.login.presenter.RegisterContract
import com.obdavex.zhibo.ui.login.presenter.RegisterPresenterImpl
import com.tools.BaseActivity
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.storage.sp.SharePreferencesStorage
import com.tools.tools.CustomCoinNameFilter
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.ui.widget.AppDialog
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.MimeType
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.yalantis.ucrop.UCrop
import framework.telegram.business.AccountConstant
import framework.telegram.support.tools.file.DirManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_complete_info.*
import java.io.File
import java.util.EnumSet

/**
 * Routed by path rather than by class reference. The layout id is supplied through the overridden
 * constructor default, which the base activity reads.
 */
@Route(path = "/app/login/complete_info")
class RegisterActivity(public override var mLayoutId: Int = R.layout.activity_complete_info) : BaseActivity(),
    RegisterContract.View {
    private val TOOL_IMAGEPICKER_REQUESTCODE = 0x1
    /**
     * Created on first use, so `this` and lifecycle() are taken from a fully constructed activity;
     * the presenter binds its requests to that lifecycle.
     */
    private val mPresenterImpl: RegisterPresenterImpl by lazy {
        RegisterPresenterImpl(this, this, lifecycle())
    }
    /**
     * The camera file gets a FileProvider content URI because it is handed to another app; the
     * crop file gets a plain file URI, whose path is read back for upload.
     */
    private var mImageTempFile: File? = null
    private var mImageTempUri: Uri? = null
    private var mCropImageTempFile: File? = null
    private var mCropImageTempUri: Uri? = null
    /**
     * Stays empty until an upload succeeds, so registering without an avatar sends an empty
     * string.
     */
    private var mUploadUrl = ""
    /**
     * Each extra falls back to an empty string, so the presenter and the captcha URL never receive
     * null.
     */
    private val mPassword by lazy {
        intent.getStringExtra("password") ?: ""
    }
    private val mSmsCode by lazy {
        intent.getStringExtra("smsCode") ?: ""
    }
    private val mPhone by lazy {
        intent.getStringExtra("phone") ?: ""
    }

    private val mCountryCode by lazy {
        intent.getStringExtra("countryCode") ?: ""
    }


    /**
     * Both flags are updated by the text callbacks below and read together by setSaveBtn.
     */
    private var mKaptchaOk = false
    private var mNicknameOK = false
    override fun initView() {
        // The button starts enabled; it is only disabled once a text callback reports an empty
        // field.
        tv_save_info.isEnabled = true
        // Assigning a new array replaces any input filters already on the nickname field with
        // CustomCoinNameFilter(20).
        eet_nickname.et.filters = arrayOf<InputFilter>(CustomCoinNameFilter(20))
        eet_nickname.initEasyEditText(true, false, false, null) {
            mNicknameOK = it.isNotEmpty()
            setSaveBtn()
        }
        edit_kaptcha.initEasyEditText(false, false, false, null) {
            mKaptchaOk = it.isNotEmpty()
            setSaveBtn()
        }
        img_kaptcha.setOnClickListener {
            getKaptchaCode()
        }
        iv_head.setOnClickListener {
            var list = arrayListOf(
                getString(R.string.photograph),
                getString(R.string.select_from_album),
                getString(R.string.cancel)
            )
            // The positions match the list order: 0 takes a photo, 1 opens the album, 2 cancels.
            AppDialog.showBottomListView(
                this, this, list
            ) { dialog, position, text ->
                when (position) {
                    0 -> {
                        // When checkCamera has just requested permissions it returns false, and
                        // takePhoto runs later from onRequestPermissionsResult if they are
                        // granted.
                        if (checkCamera()) {
                            takePhoto()
                        }
                    }

                    1 -> {
                        selectPhoto()
                    }

                    2 -> {
                        dialog.dismiss()
                    }
                }
            }

        }

        val observable = EventBus.getFlowable(LoginSuccessEvent::class.java)
        // bindToLifecycle disposes the subscription along with the activity, and observeOn makes
        // finish() run on the main thread whichever thread posted the event.
        observable.bindToLifecycle(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            finish()
        }

        // Loads the first captcha image as soon as the screen opens.
        getKaptchaCode()
    }

    private fun setSaveBtn() {
        // Disabling only toggles isEnabled and leaves the background and text color as they were.
        if (mNicknameOK && mKaptchaOk) {
            tv_save_info.setBackgroundResource(R.drawable.bus_corners_trans_0f263b_25_0)
            tv_save_info.setTextColor(resources.getColor(R.color.ffb600))
            tv_save_info.isEnabled = true
        } else {
            tv_save_info.isEnabled = false
        }
    }

    private fun getKaptchaCode() {
        // The nanoTime suffix makes every request URL different, so tapping the image fetches a
        // new captcha rather than reusing the one already loaded.
        img_kaptcha.setImageURI(
            BaseHttpUtils.getLoginHost() + "/api/kaptcha?mobile=" + mPhone + "&t=" + System.nanoTime()
        )
    }

    override fun initData() {
        tv_save_info.setOnClickListener {
            // Trimming means a whitespace-only nickname is rejected; the captcha text is sent as
            // typed (trimmed) without a check here.
            val nicknameStr = eet_nickname.et.text.toString().trim()
            if (TextUtils.isEmpty(nicknameStr)) {
                toast(getString(R.string.nicknames_cannot_be_empty))
                return@setOnClickListener
            }

            val mKaptcha = edit_kaptcha.et.text.toString().trim()
            AccountConstant.setData(mPhone)
            mPresenterImpl.register(
                mCountryCode,
                mPhone,
                mSmsCode,
                mPassword,
                mKaptcha,
                nicknameStr,
                mUploadUrl
            )
        }
    }

    override fun showRegisterSuccess(userInfoBean: UserInfoBean?) {
        toast("注册成功")
    }

    override fun showData(data: Any?, type: Int) {
    }

    override fun showEmpty() {
    }

    private var mLoadingDialog: AppDialog? = null
    override fun showUploadSuccess(cloudPath: String) {
        // Closes the loading dialog opened before uploadImage in onActivityResult.
        mLoadingDialog?.dismiss()
        mUploadUrl = cloudPath
        if (!TextUtils.isEmpty(
                SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getFileUrl()
            )
        ) {
            // The preview URL is Constants.fileHost joined with the returned cloud path.
            val imageUrl = Constants.fileHost + mUploadUrl
            iv_head.setImageURI(imageUrl)
        } else {
            val imageUrl = Constants.fileHost + mUploadUrl
            iv_head.setImageURI(imageUrl)
        }
    }

    override fun showErrMsg(str: String?) {
        // Upload or register failures also end the loading dialog before the message is shown.
        mLoadingDialog?.dismiss()
        toast(str)
    }

    fun selectPhoto() {
        // Single selection of JPEG or PNG only; the result comes back to onActivityResult under
        // TOOL_IMAGEPICKER_REQUESTCODE.
        ImagePicker.from(this).choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false).countable(true).maxSelectable(1)
            .thumbnailScale(0.85f).originalEnable(false).showSingleMediaType(false)
            .imageEngine(GlideEngine()).forResult(TOOL_IMAGEPICKER_REQUESTCODE)
    }

    private fun cropImage(uriSource: Uri) {
        // Removes the previous crop output before a new one is made; the timestamp in the name
        // keeps each crop file distinct.
        deleteCropTempImage()
        mCropImageTempFile = File(
            DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid()),
            "temp_image_crop" + System.currentTimeMillis() + ".jpg"
        )
        mCropImageTempUri = Uri.fromFile(mCropImageTempFile)
        // Caps the cropped avatar at 120dp square in pixels, e.g. 360 by 360 on a screen of
        // density 3.
        val dp = ScreenUtils.dp2px(this, 120f)
        UCrop.of(uriSource, mCropImageTempUri!!).withAspectRatio(1f, 1f).withMaxResultSize(dp, dp)
            .start(this)
    }

    private fun deleteCropTempImage() {
        if (mCropImageTempFile != null && mCropImageTempFile!!.exists()) {
            mCropImageTempFile!!.delete()
        }
    }

    fun checkCamera(): Boolean {
        // Below API 23 permissions are granted at install time, so the method returns true
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA
                    , Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), GET_PERMISSIONS_REQUEST_CAMERA_CODE
            )
            return false
        }
        return true
    }

    private val GET_PERMISSIONS_REQUEST_CAMERA_CODE = 101
    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or crop leaves the state
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TOOL_IMAGEPICKER_REQUESTCODE) {
                val mSelected = ImagePicker.obtainInfoResult(data)
                if (mSelected != null && mSelected.isNotEmpty()) {
                    // maxSelectable(1) limits the picker to one item, so at most one crop is
                    // started here.
                    for (media in mSelected) {
                        // type 1 is an image
                        if (media.type == 1) {
                            //支持裁剪
                            cropImage(Uri.fromFile(File(media.path)))
                        }
                    }
                }
            } else if (requestCode == TAKE_PICTURE) {
                // The camera writes into mImageTempFile through the EXTRA_OUTPUT URI, so the
                // cropper reads from that same URI.
                if (mImageTempUri != null) {
                    cropImage(mImageTempUri!!)
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                if (mCropImageTempUri != null) {
                    //在这里上传头像
                    if (mCropImageTempUri?.path != null) {
                        mLoadingDialog = AppDialog.showLoadingView(this, this)
                        // The file path of the crop output is uploaded; its result arrives in
                        // showUploadSuccess or showErrMsg.
                        mPresenterImpl.uploadImage(mCropImageTempUri!!.path!!)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == GET_PERMISSIONS_REQUEST_CAMERA_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Checks the current state of all three permissions rather than reading
                // grantResults, so a partial grant still ends in the error toast.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
                    takePhoto()
                } else {
                    toast(getString(R.string.bus_me_permission_req_error))
                }
            }
        }
    }

    fun takePhoto() {
        // The fixed name means each new photo overwrites the previous capture.
        mImageTempFile = File(
            DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid()),
            "temp_image.jpg"
        )
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority covers the image cache directory.
        val authority = "$packageName.fileProvider"
        mImageTempUri = FileProvider.getUriForFile(this, authority, mImageTempFile!!)
        // 掉起相机
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageTempUri)
        startActivityForResult(takePictureIntent, TAKE_PICTURE)
    }

    /**
     * Kept distinct from the picker code 0x1 so onActivityResult can tell camera results apart; it
     * is initialized at construction, before any method reads it.
     */
    private val TAKE_PICTURE = 0x1001
}
