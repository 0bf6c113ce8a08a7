package com.obdavex.zhibo

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
