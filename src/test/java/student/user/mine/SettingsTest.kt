/*
 * Walks the settings screen reached from Mine entry 6 for a student with no class. It changes the
 * password and proves the original one is then refused, sends feedback through the about screen,
 * and logs out. changePassword fills the three password fields and saves, returning the same
 * activity so the caller can wait for it to finish. For logout, the test passes the settings
 * result back to the host by hand, since Robolectric does not deliver activity results itself, and
 * then waits for the logout broadcast.
 */
package student.user.mine

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import student.user.R
import student.user.activities.UserAboutActivity
import student.user.v2.pwd.update.UpdatePasswordActivity

/** Settings from the Mine tab: change password, about and feedback, log out. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : MineEntryTest() {
    private fun changePassword(pwd: Activity, from: String, to: String): Activity {
        pwd.type(R.id.edt_origin_password, from)
        pwd.type(R.id.edt_new_password, to)
        pwd.type(R.id.edt_new_password_confirm, to)
        pwd.tap(R.id.btn_save)
        return pwd
    }

    @Test
    fun changePasswordSendFeedbackAndLogOut() {
        mine("S1004", "").tapEntry(6)
        user.phone = "13800000004"
        val toSettings = nextStarted()
        val settings = launch(toSettings)

        settings.tap(R.id.layout_modify_pwd)
        val changed = changePassword(launch(nextStarted()), "set12345", "new12345")
        idleUntil("the password changed") { changed.isFinishing }
        // This screen is launched directly rather than through settings, and the original
        // password, tried again, must now be refused.
        changePassword(launch(UpdatePasswordActivity::class.java), "set12345", "old12345") // the old one no longer holds
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "原密码错误" }

        settings.tap(R.id.layout_about_us)
        val about = launch(nextStarted())
        assertTrue(about is UserAboutActivity)
        about.tap(R.id.rlFeedBack)
        val feedback = launch(nextStarted())
        feedback.type(R.id.etMessage, "听力题的声音太小")
        feedback.tap(R.id.btnSubmit)
        idleUntil("the feedback sent") { feedback.isFinishing }
        assertEquals("反馈成功，请耐心等待处理结果！", ShadowToast.getTextOfLatestToast())

        var loggedOut = false
        // Registered on the host before logging out, because the broadcast is only expected after
        // the host gets the settings result.
        LocalBroadcastManager.getInstance(host).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loggedOut = true
            }
        }, IntentFilter("QU_XUE_STUDENT_LOGOUT"))
        settings.tap(R.id.btn_login_out)
        // btnRight confirms the logout dialog, and the settings screen must already be finishing
        // right after the click.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnRight).performClick()
        assertTrue(settings.isFinishing)
        shadowOf(host).receiveResult(toSettings, shadowOf(settings).resultCode, null)
        idleUntil("the logout sent on") { loggedOut }
    }
}
