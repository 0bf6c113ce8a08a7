/*
 * Asks the server whether a newer app version exists and acts on the flag in the reply: no update,
 * an optional update or a forced one. Both checks send the same version request. checkUpdate shows
 * every result to the user itself, while checkNeedToUpdate passes "continue" or error text back to
 * its caller and limits how often optional prompts appear. Accepting the first dialog opens a
 * progress dialog, and its download presenter reports back through the DownloadContract.View
 * callbacks here. The time of the last prompt is saved whenever the first dialog is shown, so that
 * limit counts from that moment.
 */
package com.business

import android.content.Context
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.callbacks.onCancel
import com.business.http.LoginProtocol
import com.business.http.ReqCreator
import com.business.http.resp.UpdateAppBean
import com.common.ExtendClass.toast
import com.common.http.BaseHttpUtils
import com.common.sp.CommonPref
import com.obdavex.biz.pb.FYPB
import com.tools.BaseActivity
import com.tools.download.DownloadContract
import com.tools.http.HttpReq
import com.tools.storage.sp.SharePreferencesStorage
import com.trello.rxlifecycle3.android.ActivityEvent
import com.ui.widget.AppDialog
import framework.telegram.support.tools.download.DownloadPresenterImpl
import io.reactivex.Observable

/**
 * Serves as the download view: the presenter created in showDownloadDialog calls back into this
 * object with messages and progress.
 */
class UpdateHelper(view: BaseActivity, context: Context, observable: Observable<ActivityEvent>) : DownloadContract.View {

    private val mBaseActivity: BaseActivity = view
    /**
     * Passed into every version request made here.
     */
    private val mViewObservalbe: Observable<ActivityEvent> = observable
    private val mContext: Context = context

    /**
     * Kept so that cancel can dismiss the update prompt.
     */
    private var mFirstDialog: AppDialog? = null
    /**
     * Created again each time the download dialog opens, and null until the first download starts.
     */
    var mDownImpl: DownloadPresenterImpl? = null
    private var mSecondDialog: AppDialog? = null
    /**
     * Set once a download starts; the safe call drops progress updates that arrive before then.
     */
    private var mProgressBar: ProgressBar? = null

    /**
     * Manual check: each outcome is shown to the user as a dialog or toast, and nothing is
     * reported back to the caller.
     */
    fun checkUpdate() {
        BaseHttpUtils.getResultForActivity(UpdateAppBean::class.java, BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).checkVersion(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.checkVersion()
            }
        }), mViewObservalbe,
                {
                    // A null body is reported as empty update information, not treated as "no
                    // update".
                    if (it != null) {
                        // Flags other than 1, 2 and 3 show nothing.
                        when (it.flag) {
                            // no new version
                            1 -> {
                                AppDialog.show(mBaseActivity, mBaseActivity, {
                                    message(null, context.getString(R.string.no_new_version_available), null)
                                    negativeButton(null, context.getString(R.string.cencel), null)
                                    title(null, context.getString(R.string.version_updating))
                                })
                            }
                            // optional update
                            2 -> {
                                // No onNotToUpdate is passed here, so cancelling these prompts
                                // only closes them.
                                showFirstDialog(mBaseActivity, it, true)
                            }
                            // forced update
                            3 -> {
                                showFirstDialog(mBaseActivity, it, false)
                            }

                        }
                    } else {
                        mContext.toast(mContext.getString(R.string.the_update_information_is_empty))
                    }
                }, {
            mContext.toast(it.message.toString())
        })
    }

    /**
     * onNotToUpdate runs when there is nothing to install or the user declines. error receives a
     * message when the reply is empty or the request fails. A forced update calls neither.
     */
    fun checkNeedToUpdate(onNotToUpdate: () -> Unit, error: (String) -> Unit) {
        BaseHttpUtils.getResultForActivity(UpdateAppBean::class.java, BaseHttpUtils.getLoginMethod(LoginProtocol::class.java).checkVersion(object : HttpReq<FYPB.FY_CLIENT>() {
            override fun getData(): FYPB.FY_CLIENT {
                return ReqCreator.checkVersion()
            }
        }), mViewObservalbe,
                {
                    if (it != null) {
                        when (it.flag) {
                            // no new version
                            1 -> {
                                onNotToUpdate()
                            }
                            // forced update
                            3 -> {
                                showFirstDialog(mBaseActivity, it, false)
                            }
                            // optional update, shown again only after `rate` hours
                            2 -> {
                                // Zero when no prompt time has ever been saved.
                                val checkTime = getCheckTime()
                                val rate = it.rate
                                // A non-positive rate or a missing saved time turns off the limit,
                                // so the prompt shows at once.
                                if (rate > 0 && checkTime > 0) {
                                    // rate is in hours: with rate 24, the prompt comes back only
                                    // after 86,400,000 ms have passed since the last one. The L
                                    // suffix keeps the product in Long arithmetic.
                                    if (System.currentTimeMillis() - checkTime > rate * 3600000L) {
                                        showFirstDialog(mBaseActivity, it, true, onNotToUpdate)
                                    } else {
                                        onNotToUpdate()
                                    }
                                } else {
                                    showFirstDialog(mBaseActivity, it, true, onNotToUpdate)
                                }
                            }
                            else -> {
                                // For unknown flags, the caller continues as if no update existed.
                                onNotToUpdate()
                            }
                        }
                    } else {
                        error(mContext.getString(R.string.the_update_information_is_empty))
                    }
                }, {
            error(it.message.toString())
        })
    }

    /**
     * The time is saved before the dialog shows, so a forced prompt also restarts the
     * optional-update interval.
     */
    private fun showFirstDialog(lifecycleOwner: LifecycleOwner, info: UpdateAppBean, isCanCancel: Boolean, onNotToUpdate: (() -> Unit)? = null) {
        saveCheckTime()
        mFirstDialog = AppDialog.show(mContext, lifecycleOwner, {
            positiveButton(null, context.getString(R.string.update)) {
                showDownloadDialog(lifecycleOwner, info.url, isCanCancel)
            }
            message(null, info.content, null)
            title(null, info.title)
            // A forced prompt can't be dismissed by touch or the back key and has no cancel
            // button, so Update is the only action left.
            cancelOnTouchOutside(isCanCancel)
            cancelable(isCanCancel)// 是否允许返回键取消dialog
            // Closing it by touch or back key goes on without updating, as the cancel button does.
            onCancel { onNotToUpdate?.invoke() }
            if (isCanCancel) {
                negativeButton(null, context.getString(R.string.cencel), {
                    onNotToUpdate?.invoke()
                })
            }

        })
    }

    internal fun showDownloadDialog(lifecycleOwner: LifecycleOwner, url: String, isCanCancel: Boolean) {
        mSecondDialog = AppDialog.showProgressView(mContext, lifecycleOwner, {
            mDownImpl = DownloadPresenterImpl(url, this@UpdateHelper)
            // Outside touches never close the progress dialog. The cancel button, when allowed,
            // calls the presenter's onDestroy.
            cancelOnTouchOutside(false)
            title(null, context.getString(R.string.downloading_installation_package))
            // The id is looked up in the dialog's own view.
            val progressBar = view.findViewById<ProgressBar>(R.id.normal_background_progress)
            downloadAndInstall(progressBar)
            if (isCanCancel) {
                negativeButton(null, context.getString(R.string.cencel), {
                    mDownImpl?.onDestroy()
                })
            }
        })
    }

    /**
     * Starts the presenter's download, then sets the bar's maximum to 100.
     */
    private fun downloadAndInstall(progressBar: ProgressBar) {
        mDownImpl?.download()
        progressBar.max = 100
        this.mProgressBar = progressBar
    }

    /**
     * Every step is null-safe, so calling this before any dialog or download exists does nothing.
     */
    fun cancel() {
        mDownImpl?.onDestroy()
        mFirstDialog?.dismiss()
        mSecondDialog?.dismiss()
    }

    override fun downloadSucess(str: String) {
        mContext.toast(str)
    }

    override fun downloadError(str: String) {
        mContext.toast(str)
    }

    override fun setDownloadProgress(progress: Float) {
        // The fraction is dropped: 42.7 shows as 42.
        mProgressBar?.progress = progress.toInt()
    }


    private fun getCheckTime(): Long {
        // Returns 0 when no time has been saved.
        return SharePreferencesStorage.createStorageInstance(CommonPref::class.java).getCheckVersionsTimeLong(0L)
    }

    private fun saveCheckTime() {
        // Wall-clock milliseconds, which checkNeedToUpdate compares against the current time.
        SharePreferencesStorage.createStorageInstance(CommonPref::class.java).putCheckVersionsTimeLong(System.currentTimeMillis())

    }

}
