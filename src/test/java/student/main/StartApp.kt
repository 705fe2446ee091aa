package student.main

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import student.main.activities.SplashActivity
import stubserver.StubServer

/**
 * The host's part of starting the app (README, "Start"): the stand-in server, then the launcher
 * activity under Robolectric with the app's own Application; follows the activities the app opens
 * by itself and prints the screen it ends on. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // The server must be up before the launcher makes its first request.
            StubServer.shared()
        }
    }

    @Test
    fun start() {
        // The launcher is built directly, as a device would start it.
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            // Each activity the app starts is built in turn; the loop ends only when the app
            // starts none.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The last activity built is the screen the app ends on.
        println("Screen: " + activity.javaClass.name)
        texts(activity.window.decorView).forEach { println("  " + it) }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views are skipped with all their children.
        !view.isShown -> emptyList()
        // Blank and null texts are left out of the printout.
        view is TextView -> listOf(view.text?.toString() ?: "").filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
