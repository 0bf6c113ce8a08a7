package com.obdavex.zhibo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.ui.widget.image.imagepicker.ImagePicker
import com.ui.widget.image.imagepicker.internal.entity.MediaInfo
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Shows the fragment in a plain host activity, as a tab page stands in MainActivity. */
fun <T : Fragment> showInHost(fragment: T): T {
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}

/** The lists in a view tree, outer ones first. */
fun recyclerViews(view: View): List<RecyclerView> = when (view) {
    is ViewGroup -> listOfNotNull(view as? RecyclerView) + (0 until view.childCount).flatMap { recyclerViews(view.getChildAt(it)) }
    else -> emptyList()
}

/** The next page the app started, from any of its activities. */
fun nextStartedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Taps the item at the position of the list dialog showing now (the avatar's camera, album, cancel). */
fun tapListDialogItem(position: Int) =
    recyclerViews(ShadowDialog.getLatestDialog().window!!.decorView).single().apply { measure(0, 0); layout(0, 0, 480, 800) }
        .findViewHolderForAdapterPosition(position)!!.itemView.performClick()

/** Answers the page's album pick with a small picture, as the picker returns it. */
fun answerAlbumPick(page: Activity) {
    val picture = File(page.cacheDir, "album.png").apply {
        outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    val pick = shadowOf(page).nextStartedActivityForResult
    shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
        Intent().putExtra(ImagePicker.EXTRA_RESULT, arrayListOf(MediaInfo(MediaInfo.TYPE_IMAGE, picture.path))))
}

/** Runs the crop page the page started and hands its result back; answers the crop page. */
fun answerCrop(page: Activity): Activity {
    val crop = shadowOf(page).nextStartedActivityForResult
    assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
    val cropPage = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
    shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropPage).resultIntent)
    return cropPage
}
