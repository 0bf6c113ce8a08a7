/*
 * Shows the logged-in user's profile and lets them edit it: avatar, nickname, sex and birthday,
 * plus a logout button. Every edit goes to MineInfoPresenterImpl. Each success callback writes the
 * new value into the cached AccountInfo, rebinds its row, publishes UserInfoChangeEvent and shows
 * a toast. The avatar path runs from the camera or album, through UCrop cropping, then upload,
 * then updateUsreIcon, with the activity results coming back through onActivityResult. The temp
 * file and URI fields are set before the camera or cropper starts and are read when its result
 * returns, so that order must hold.
 */
package com.business.ui.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.business.R
import com.business.ui.mine.presenter.MineInfoContract
import com.business.ui.mine.presenter.MineInfoPresenterImpl
import com.common.ExtendClass
import com.common.account.AccountInfo
import com.common.account.AccountManager
import com.common.event.UserInfoChangeEvent
import com.facebook.drawee.view.SimpleDraweeView
import com.tools.BaseActivity
import com.tools.BaseApp
import com.tools.event.EventBus
import com.tools.tools.TimeUtils
import com.ui.widget.AppDialog
import com.ui.widget.SettingItemView
import eim.tech.social.sdk.lib.tools.ScreenUtils
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.MimeType
import com.ui.widget.image.imagepicker.engine.impl.GlideEngine
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import com.ui.widget.toolsbar.CustomToolbar
import com.yalantis.ucrop.UCrop
import framework.telegram.support.tools.file.DirManager
import java.io.File
import java.util.Calendar
import java.util.EnumSet

/**
 * Registered with ARouter under this path, so the screen can be opened by path.
 */
@Route(path = "/bus/mine/settings/mine_info")
class MineInfoActivity(override var mLayoutId: Int = R.layout.bus_activity_mine_mine_info) : BaseActivity(),
    MineInfoContract.View {

    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    private val TOOL_IMAGEPICKER_REQUESTCODE = 0x01
    /**
     * Camera output file, set in takePhoto; its content URI below is what cropping reads when
     * TAKE_PICTURE returns.
     */
    private var mImageTempFile: File? = null
    private var mImageTempUri: Uri? = null
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private val GET_PERMISSIONS_REQUEST_CAMERA_CODE = 0x65
    private val TAKE_PICTURE: Int = 0x1001
    /**
     * Crop output file and URI. The file is deleted before each new crop, and the URI's path is
     * what gets uploaded.
     */
    private var mCropImageTempFile: File? = null
    private var mCropImageTempUri: Uri? = null
    /**
     * Shown while the avatar uploads; dismissed in uploadImageSucc or showErrMsg.
     */
    private var mLoadingDialog : AppDialog? = null
    /**
     * Created on first use, because it is given this activity and its lifecycle().
     */
    private val mPresenterImpl: MineInfoPresenterImpl by lazy  {
        MineInfoPresenterImpl(
            this,
            this,
            this.lifecycle() )
    }

    /**
     * Loaded once; the put* calls in the success callbacks update this same object, so later reads
     * on this screen see the new values.
     */
    private val mAccountInfo: AccountInfo by lazy  { AccountManager.getLoginAccount(AccountInfo::class.java) }

    override fun initView() {
        findViewById<CustomToolbar>(R.id.custom_toolbar)!!.setBackIcon(
            R.drawable.common_icon_black_back
        ) {
            finish()
        }
        findViewById<CustomToolbar>(R.id.custom_toolbar)!!.showCenterTitle(
            getString(R.string.user_info)
        )

        findViewById<SettingItemView>(R.id.siv_birthday)!!.findViewById<View>(R.id.view_line).visibility =
            View.GONE
        // Index 0 starts the camera only when checkCamera returns true. Otherwise a permission
        // request starts and the photo continues in onRequestPermissionsResult. Only index 2
        // dismisses the dialog here.
        findViewById<LinearLayout>(R.id.ll_avatar)?.setOnClickListener {
            val dataList = arrayListOf(
                getString(R.string.photograph),
                getString(R.string.select_from_album),
                getString(R.string.cancel)
            )
            AppDialog.showBottomListView(
                this,
                this,
                dataList) { dialog, index, text ->
                when(index) {
                    0 -> {
                      if(checkCamera()) {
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
        findViewById<SimpleDraweeView>(R.id.sdv_avatar)?.setImageURI(mAccountInfo.getAvatar())
        // Sex codes 1, 2 and 3 map to man, woman and secrecy; a null or any other code shows man.
        // For example, code 3 shows the secrecy string.
        var genderValue = getString(R.string.man)
        mAccountInfo.getSex()?.let{
            genderValue = when(it){
                1 -> getString(R.string.man)
                2 -> getString(R.string.woman)
                3 -> getString(R.string.secrecy)
                else -> getString(R.string.man)
            }
        }
        findViewById<SettingItemView>(R.id.siv_sex).setData(getString(R.string.sex),genderValue){
           changeSex()
        }
        // Birthday is stored as epoch millis and shown as yyyy/MM/dd.
        findViewById<SettingItemView>(R.id.siv_birthday).setData(
            getString(R.string.birthday),TimeUtils.format(mAccountInfo.getBirthday()!!,"yyyy/MM/dd")
        ){
            showBirthdayPicker()
        }
        // Confirming calls the presenter's logout, and the screen closes in logoutSuccess.
        findViewById<Button>(R.id.btn_logout)?.setOnClickListener{
            AppDialog.show(this, this){
               this.positiveButton(null,getString(R.string.confirm)){
                  mPresenterImpl.logout()
                  dismiss()
              }
                this.title(null,getString(R.string.confirm_logout))
                this.negativeButton(null,getString(R.string.cencel))
           }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Bound in onResume rather than initView, so the row is rebuilt from mAccountInfo each
        // time the screen comes back to the front, e.g. after the nickname input screen closes.
        findViewById<SettingItemView>(R.id.siv_nickname).setData(getString(R.string.nickname),mAccountInfo.getNickName()){
            ARouter.getInstance().build("/bus/mine/settings/input_new_nickname").navigation()
        }
    }


    private fun changeSex(){
        // List position sets the code: index 0 sends 1, index 1 sends 2, index 2 sends 3, matching
        // the mapping in initView; index 3 only closes the dialog.
        val dataList = arrayListOf("男","女","保密","取消")
        AppDialog.showBottomListView(
            this,
            this,
            dataList) { dialog, index, text ->
            when(index) {
                0 -> {
                    mPresenterImpl.updateUsreGender(1)
                }
                1 -> {
                    mPresenterImpl.updateUsreGender(2)
                }
                2 -> {
                    mPresenterImpl.updateUsreGender(3)
                }
                3 -> {
                    dialog.dismiss()
                }
            }
        }
    }
    /**
     * Part of the view contract; does nothing on this screen.
     */
    override fun showData(data: Any?, type: Int) {

    }

    override fun showEmpty() {

    }

    /**
     * Closes any upload loading dialog before showing the message, so a failed upload does not
     * leave it open.
     */
    override fun showErrMsg(str: String?) {
        mLoadingDialog?.dismiss()
        ExtendClass.toast(this,str)
    }

    /**
     * The image is uploaded; now set the returned URL as the avatar, and the result comes back in
     * updateUsreIconSucc.
     */
    override fun uploadImageSucc(url: String) {
        mLoadingDialog?.dismiss()
        mPresenterImpl.updateUsreIcon(url)
    }

    override fun updateUsreIconSucc(icon: String) {
        mAccountInfo.putAvatar(icon);
        findViewById<SimpleDraweeView>(R.id.sdv_avatar).setImageURI(icon)
        EventBus.publishEvent(UserInfoChangeEvent(""))
        ExtendClass.toast(this,"设置成功")
    }

    /**
     * Uses the same code-to-text mapping as initView, and rebinds the click handler along with the
     * text.
     */
    override fun updateUsreGenderSucc(gender:Int) {
        mAccountInfo.putSex(gender)
        var genderValue = when(gender){
            1 -> getString(R.string.man)
            2 -> getString(R.string.woman)
            3 -> getString(R.string.secrecy)
            else -> getString(R.string.man)
        }
        findViewById<SettingItemView>(R.id.siv_sex).setData(getString(R.string.sex),genderValue){
            changeSex()
        }
        EventBus.publishEvent(UserInfoChangeEvent(""))
        ExtendClass.toast(this,"设置成功")
    }


    /**
     * Receives the millis passed to updateUsreBirthday from the picker and stores and shows them.
     */
    override fun updateUsreBirthdaySucc(birthday: Long) {
        mAccountInfo.putBirthday(birthday)
        findViewById<SettingItemView>(R.id.siv_birthday).setData(
            getString(R.string.birthday),TimeUtils.format(birthday,"yyyy/MM/dd")
        ){
            showBirthdayPicker()
        }
        EventBus.publishEvent(UserInfoChangeEvent(""))
        ExtendClass.toast(this,"设置成功")
    }

    private fun selectPhoto(){
        // Allows a single JPEG or PNG; the result returns under TOOL_IMAGEPICKER_REQUESTCODE.
        ImagePicker.from(this)
            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG), false)
            .countable(true)
            .maxSelectable(1)
            .thumbnailScale(0.85f)
            .originalEnable(false)
            .showSingleMediaType(false)
            .imageEngine(GlideEngine())
            .forResult(TOOL_IMAGEPICKER_REQUESTCODE)
    }

    private fun showBirthdayPicker(){
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar.set(1900, 0, 1) with a zero-based month, so the earliest selectable date is 1
        // January 1900. The latest is today, which is also the initial selection.
        startDate[1900, 0] = 1

        // 时间选择器
        val pvTime = TimePickerBuilder(this) { date, v -> //选中事件回调
           mPresenterImpl.updateUsreBirthday(date.time)
        } // 年月日时分秒 的显示与否，不设置则默认全部显示
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确认")
            .setTitleSize(20) // 标题文字大小
            .setOutSideCancelable(true)
            .isCyclic(true)
            .setTitleColor(Color.BLACK)
            .setSubmitColor(Color.BLUE)
            .setCancelColor(Color.BLUE)
            .setTitleBgColor(Color.WHITE)
            .setBgColor(Color.WHITE)
            .setDate(selectedDate)
            .setRangDate(startDate, selectedDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .isDialog(false) //是否显示为对话框样式
            .build()
        // Only year, month and day columns show; confirming sends the chosen date's millis to the
        // presenter.
        pvTime.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picker, camera or crop results are ignored, so no upload starts.
        if (resultCode == RESULT_OK) {
            if(requestCode == TOOL_IMAGEPICKER_REQUESTCODE){
                val list: List<MediaInfo>? = ImagePicker.obtainInfoResult(data)
                if (list != null && list.isNotEmpty()) {
                    for (mediaInfo in list) {
                        // Each returned item of type 1 is sent to cropping; maxSelectable(1)
                        // limits this to at most one.
                        if (mediaInfo.type == 1) {
                            cropImage(Uri.fromFile(File(mediaInfo.path)))
                        }
                    }
                }
            } else if (requestCode == TAKE_PICTURE) {
                //拍照
                mImageTempUri?.let{ uri ->
                    cropImage(uri)
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                //裁剪后
                mCropImageTempUri?.let { uri ->
                    uri.path?.let{
                        // The crop URI comes from Uri.fromFile, so its path is the file system
                        // path handed to the upload.
                        mLoadingDialog = AppDialog.showLoadingView(this, this)
                        mPresenterImpl.uploadImage(it)
                    }
                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rechecks all three permissions rather than reading grantResults, and takes the photo
        // only when every one is granted.
        if (requestCode == GET_PERMISSIONS_REQUEST_CAMERA_CODE) {
            // requestPermissions is only reached from checkCamera on API 23 and above, so lower
            // versions never get here.
            if(Build.VERSION.SDK_INT >= 23) {
                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto()
                } else {
                    ExtendClass.toast(this,this.getString(R.string.bus_me_permission_req_error))
                }
            }
        }
    }


    private fun takePhoto() {
        // A fixed file name in the account's image cache folder, overwritten by each capture.
        mImageTempFile = File(DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid()), "temp_image.jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // FileProvider gives the camera app a content URI; the authority must match the provider
        // declared for this package.
        mImageTempUri = FileProvider.getUriForFile(
            this,
           "${packageName}.fileProvider",
            mImageTempFile!!
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageTempUri)
        startActivityForResult(intent, TAKE_PICTURE)

    }

    /**
     * Returns true on API below 23 or when camera, read and write storage are all granted;
     * otherwise it requests them and returns false.
     */
    private fun checkCamera(): Boolean {
        if(Build.VERSION.SDK_INT >= 23) {
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ){
                this.requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), GET_PERMISSIONS_REQUEST_CAMERA_CODE)
                return false
            }
        }
        return true
    }

    /**
     * 裁剪
     */
    private fun cropImage(uriSource: Uri) {
        // Removes the previous crop output; each new one gets a name made of temp_image_crop plus
        // the current millis, so files never collide.
        this.deleteCropTempImage()
        mCropImageTempFile = File(DirManager.getImageCacheDir(BaseApp.application, AccountManager.getLoginAccountUUid()), "temp_image_crop"+System.currentTimeMillis()+".jpg")
        mCropImageTempUri = Uri.fromFile(mCropImageTempFile)
        // Crop is square and at most 120 dp in pixels on each side, e.g. 360 px at density 3.
        val imageSize = ScreenUtils.dp2px(this, 120f)
        // The cropper's result returns to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uriSource, mCropImageTempUri!!)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(imageSize, imageSize)
            .start(this as AppCompatActivity)
    }


    /**
     * 移除裁剪的临时文件
     */
    private fun deleteCropTempImage() {
        // Does nothing before the first crop, when the field is still null.
        mCropImageTempFile?.let{
            if(it.exists()){
                it.delete()
            }
        }
    }

    override fun logoutSuccess() {
        // Hands logout to the app with an empty string, then closes this screen.
        BaseApp.application.onUserLogout("")
        finish()
    }
}
