package student.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** What the app's tests share: the stand-in server, the stored user, waiting on the main looper. */
abstract class AppTest {
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.shared()
        }
    }

    val user: StudentPreferences
        get() = BaseStudentApplication.getAppContext().user_2

    /** Runs the main looper until [done] holds (requests answer on other threads). */
    fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The next activity the app started, waited for. */
    fun nextStarted(): Intent {
        var next: Intent? = null
        idleUntil("an activity to start") {
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null
        }
        return next!!
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity =
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** The intent the start routes to the main screen with, for a stored user with this learn-task card status. */
    fun mainIntent(userId: String, cardStatus: Int): Intent {
        user.firstLaunchStatus = false
        user.userId = userId
        user.learnTaskCardStatus = cardStatus
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/a").navigation()
        return nextStarted()
    }

    /** The main screen as the start routes to it. */
    fun openMain(userId: String, cardStatus: Int): student.main.activities.MainActivity =
        launch(mainIntent(userId, cardStatus)) as student.main.activities.MainActivity

    /** Lays out a view at this size, so a list creates its rows (no window does it here). */
    fun View.layOut(width: Int, height: Int) {
        measure(0, 0)
        layout(0, 0, width, height)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Logs in on the login screen with this phone and password, the agreement ticked. */
    fun Activity.logIn(phone: String, password: String) {
        type(student.user.R.id.edt_user_phone, phone)
        type(student.user.R.id.edt_password, password)
        findViewById<android.widget.CheckBox>(student.user.R.id.checkbox_agree).isChecked = true
        tap(student.user.R.id.btn_login)
    }

    /** Views under [root] that match [test], depth first. */
    fun find(root: View, test: (View) -> Boolean): List<View> =
        (if (test(root)) listOf(root) else emptyList()) +
            if (root is ViewGroup) (0 until root.childCount).flatMap { find(root.getChildAt(it), test) } else emptyList()
}
