/*
 * Robolectric tests of the home tab's background work, run against AppTest's server. homeChecked
 * builds MainActivity for S1001 with style 1, waits for two learn tabs, then advances the main
 * looper 5 s so the delayed checks run. One test makes the server report a newer version,
 * recreates the activity and then downloads the package. The other turns on error reporting and
 * checks that an oversized log file is uploaded and then deleted. Each test puts the server
 * setting it changed back in a finally block, so later tests see the default values.
 */
package student.grade

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import student.grade.service.ReportService
import student.main.AppTest
import student.main.activities.MainActivity

/** What the home tab does in the background: the version check with its update download, and the log upload. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The style-1 home tab of S1001, loaded, and its checks run (5 s after the first load). */
    private fun homeChecked(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, mainIntent("S1001", 1)).setup().also { checked(it.get()) }

    private fun checked(main: MainActivity) {
        idleUntil("the learn cards") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 2 }
        // The checks are posted 5 s after the first load, so this advance is what makes them run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun offersTheNewerVersionAndDownloadsIt() {
        server.setApp("version", "latest", "2.6.0") // the app is 2.5.1
        try {
            val screen = homeChecked()
            idleUntil("the update offer") { screen.get().supportFragmentManager.findFragmentByTag("upgrade_version") != null }
            // After recreating, the test waits for the new home tab and its checks again, since
            // the restored offer is read from this new instance.
            screen.recreate() // a rotation: the offer is brought back, and the new home tab checks again
            checked(screen.get())
            // Sleeps in real time, not looper time, so the second check's network reply can
            // arrive.
            Thread.sleep(1000) // the second check answers
            val main = screen.get()
            var dialog: DialogFragment? = null
            idleUntil("the update dialog") {
                dialog = main.supportFragmentManager.findFragmentByTag("upgrade_version") as DialogFragment?
                dialog?.view != null
            }
            val view = dialog!!.requireView()
            assertEquals("1. 学习卡优化\n2. 修复已知问题", view.findViewById<TextView>(R.id.tv_msg_content).text.toString())
            view.findViewById<TextView>(R.id.btn_upgrade).performClick()
            var install: Intent? = null
            idleUntil("the installer") {
                // This drains the started-activity queue until an ACTION_VIEW intent shows up;
                // every other intent taken along the way is discarded.
                install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
                install != null
            }
            assertEquals("100/100", view.findViewById<TextView>(R.id.tv_progress).text.toString())
            assertEquals("application/vnd.android.package-archive", install!!.type)
            // The saved teacher.apk must match byte for byte the file the server serves.
            assertArrayEquals(URL(server.baseUrl() + "files/app-2.5.1.apk").readBytes(),
                File(app.getExternalFilesDir("version"), "teacher.apk").readBytes())
        } finally {
            server.setApp("version", "latest", "2.5.1")
        }
    }

    @Test
    fun uploadsTheLogWhenTheServerAsksAndOffersNoUpdateForTheLatestVersion() {
        server.setApp("publicResource", "androidErrorReportSwitch", 1)
        try {
            user.phone = "13800000001"
            // a log an earlier run left, over the 20 KB the server sets as the upload size
            val log = File(app.getExternalFilesDir(""), "log/crash_2026-01-01_08-00-00.log")
            log.parentFile!!.mkdirs()
            // 600 copies of a 38-character line make 22,800 bytes, which is over 20 KB (20,480
            // bytes).
            log.writeText("java.lang.IllegalStateException: test\n".repeat(600))
            val main = homeChecked().get()
            var report: Intent? = null
            idleUntil("the report service") {
                // As with activities, this drains the queue of started services until it reaches a
                // ReportService intent.
                report = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == ReportService::class.java.name }
                report != null
            }
            // The intent service is created and given the intent by hand; Robolectric does not run
            // started services by itself.
            Robolectric.buildIntentService(ReportService::class.java, report).create().startCommand(0, 1)
            idleUntil("the log at the stand-in") { server.lastLog("13800000001") != null }
            assertEquals("java.lang.IllegalStateException: test", String(URL(server.lastLog("13800000001")).readBytes()).lines()[0])
            // The upload finishing is not enough on its own; the source file must also be removed.
            idleUntil("the sent log deleted") { !log.exists() }
            // No upgrade dialog appears, because the server's latest version matches the app.
            assertNull(main.supportFragmentManager.findFragmentByTag("upgrade_version")) // the app's version is the latest
        } finally {
            server.setApp("publicResource", "androidErrorReportSwitch", 0)
        }
    }
}
