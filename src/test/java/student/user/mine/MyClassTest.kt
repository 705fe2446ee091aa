/*
 * Drives the my-class screen reached from Mine entry 1. The first test checks the class header and
 * the student list, then joins by scan. An expired code must be refused with a toast and no join
 * broadcast, and a current code must send that broadcast. The second test joins by typed id: an
 * unknown id is refused, and a known one finishes the add screen with that id as its result. Every
 * wait goes through idleUntil, since the screens load and answer asynchronously.
 */
package student.user.mine

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import google.zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import student.user.R

/** My class from the Mine tab: the class and its students, joining a class by its QR code or its id. */
@RunWith(RobolectricTestRunner::class)
class MyClassTest : MineEntryTest() {
    @Test
    fun showsClassAndJoinsByQrCode() {
        mine("S1001", "301").tapEntry(1)
        // The cast is needed because the confirm dialog is later found through this activity's
        // support fragment manager.
        val grade = launch(nextStarted()) as FragmentActivity
        val screen = grade.window.decorView
        idleUntil("the class") { shows(screen, "三年级(1)班") && shows(screen, "李小明") }
        assertTrue(shows(screen, "教师：张老师") && shows(screen, "班级ID：301") && shows(screen, "(1)人"))

        // These are granted before any scan, so the scan helper can expect the capture screen to
        // be the very next activity started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Taps add-class, picks the dialog's scan option and checks that the capture screen was
        // started. It then hands the code back as that screen's OK result under qr_scan_result, so
        // no camera is involved.
        fun scan(code: String) {
            grade.tap(R.id.mLinear_AddClass)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.reminder_two).performClick()
            val toScan = nextStarted()
            assertEquals(CaptureActivity::class.java.name, toScan.component!!.className)
            shadowOf(grade).receiveResult(toScan, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", code))
        }
        var joined = false
        // Registered before the first scan, so a broadcast sent during either join attempt is
        // caught; joined is what the refusal check and the final wait read.
        LocalBroadcastManager.getInstance(grade).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                joined = true
            }
        }, IntentFilter("com.quxue.newtalk.student.add.grade"))

        scan("https://class.example/join?classId=301&ran=R300") // an old code
        // Looks the dialog up by tag on each call instead of keeping the first one, so it clicks
        // whichever confirm dialog is showing at that moment.
        fun confirm() = (grade.supportFragmentManager.findFragmentByTag("add_class_dialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_join).performClick()
        idleUntil("the class to confirm") { grade.supportFragmentManager.findFragmentByTag("add_class_dialog") != null }
        confirm()
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "二维码已失效，请向老师重新获取" }
        assertTrue(!joined)
        // Only the ran value differs from the refused code, so this isolates the expiry check from
        // the class id.
        scan("https://class.example/join?classId=301&ran=R301")
        idleUntil("the class to confirm") { grade.supportFragmentManager.findFragmentByTag("add_class_dialog") != null }
        confirm()
        idleUntil("the class joined") { joined }
    }

    @Test
    fun joinsByClassCode() {
        mine("S1001", "301").tapEntry(1)
        val grade = launch(nextStarted())
        grade.tap(R.id.mLinear_AddClass)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reminder_one).performClick()
        val add = launch(nextStarted()) as FragmentActivity
        // 399 must be refused as a class that does not exist before 301 is tried on the same
        // screen.
        add.type(R.id.etGid, "399")
        add.tap(R.id.btnJoin)
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "班级不存在" }
        add.type(R.id.etGid, "301")
        add.tap(R.id.btnJoin)
        idleUntil("the class to confirm") { add.supportFragmentManager.findFragmentByTag("add_class_dialog") != null }
        (add.supportFragmentManager.findFragmentByTag("add_class_dialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.btn_join).performClick()
        // A successful join finishes the add screen, and its result intent must carry the joined
        // id.
        idleUntil("the class joined") { add.isFinishing }
        assertEquals("301", shadowOf(add).resultIntent.getStringExtra("classId"))
    }
}
