package com.obdavex.zhibo

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stub.backend.BackendServer
import java.io.File

/**
 * Starts the app in Robolectric as the host does, against the backend stand-in (stubs/server): the
 * manifest's application, then its launcher activity.
 * Grants the storage permission the launcher asks for, prints the screens that show and the main screen's visible texts, and saves
 * target/screenshots/main.png where this machine has Robolectric's native graphics library.
 * Run with: mvn -B test -Dtest=StartApp -DskipAppHosted (the normal test run leaves it out).
 */
class StartApp {

    @Test
    fun start() {
        val arch = System.getProperty("os.arch").let { if (it == "amd64") "x86_64" else it }
        val os = if (System.getProperty("os.name").startsWith("Mac")) "mac" else "linux"
        val native = javaClass.classLoader.getResource("native/$os/$arch/librobolectric-nativeruntime.so") != null
        val result = BackendServer().start().use { backend ->
            println("backend stand-in: ${backend.url}")
            JUnitCore.runClasses(if (native) WithScreenshot::class.java else TextOnly::class.java)
        }
        result.failures.forEach { println(it.trace) }
        assertTrue(result.wasSuccessful())
    }

    abstract class Run(private val screenshot: Boolean) {
        @Test
        fun launch() {
            val app = RuntimeEnvironment.getApplication()
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            println("application: ${app.javaClass.name}")
            // The storage permission the launcher asks for is granted, as the user does.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val first = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher)
                .setup().visible().get()
            println("activity: ${first.javaClass.name}")
            awaitMain("the next screen", 10) { shadowOf(app).peekNextStartedActivity() != null }
            val next = shadowOf(app).nextStartedActivity
            val activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
                .setup().visible().get()
            awaitMain("its content", 10) { texts(activity.window.decorView).isNotEmpty() }
            println("activity: ${activity.javaClass.name}")
            val root = activity.window.decorView
            println("texts: ${texts(root)}")
            shadowOf(activity).lastRequestedPermission?.let { println("asks for: ${it.requestedPermissions.toList()}") }
            if (screenshot) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val file = File("target/screenshots/main.png").apply { parentFile.mkdirs() }
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: ${file.absolutePath}")
            }
        }

        private fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class WithScreenshot : Run(true)

    @RunWith(RobolectricTestRunner::class)
    class TextOnly : Run(false)
}
