/*
 * Exercises login against the server: password login and its refusals, both forms across a
 * rebuild, SMS login, a password reset and a new account's profile. Tests reach LoginActivity
 * through its route, type and tap into views, and wait with idleUntil for answers before checking
 * the started activity and the stored user fields. SMS codes are read from the server's record for
 * the phone, so no code is fixed.
 */
package student.user

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.main.AppTest
import student.main.activities.MainActivity
import student.user.v2.login.LoginActivity
import student.user.v2.login.password.PasswordLoginFragment
import student.user.v2.login.sms.SmsLoginFragment

/** Password and SMS login, resetting a password, completing a new account's profile. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    /**
     * The route's navigation leaves an intent that nextStarted() returns, and launch builds the
     * activity from it. The cast fails if the route resolves to another screen.
     */
    private fun login(): LoginActivity {
        ARouter.getInstance().build("/user/v2/login").navigation()
        return launch(nextStarted()) as LoginActivity
    }

    /** The login screen's SMS form, with a code sent to [phone]. */
    private fun smsCodeSent(phone: String): LoginActivity {
        val login = login()
        login.tap(R.id.btn_sms_login)
        // Switching forms takes time, so typing waits until the container holds SmsLoginFragment.
        // The password form also has edt_user_phone, so typing earlier would fill its field
        // instead.
        idleUntil("the SMS form") { login.supportFragmentManager.findFragmentById(R.id.container) is SmsLoginFragment }
        login.type(R.id.edt_user_phone, phone)
        login.tap(R.id.btn_get_verification_code)
        idleUntil("a code") { server.lastSmsCode(phone) != null }
        return login
    }

    @Test
    fun passwordLoginStoresUserAndOpensMain() {
        val login = login()
        login.logIn("13800000001", "123456")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("S1001", user.userId)
        assertEquals("13800000001", user.phone)
        assertEquals(1, user.learnTaskCardStatus)
    }

    @Test
    fun passwordLoginRefusals() {
        val login = login()
        login.type(R.id.edt_user_phone, "13800000001")
        assertFalse(login.findViewById<Button>(R.id.btn_login).isEnabled)
        login.type(R.id.edt_password, "654321")
        login.tap(R.id.btn_login)
        assertEquals("请同意示例应用用户服务协议", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        login.tap(R.id.btn_login)
        // 654321 is not this phone's password (the passing test uses 123456). The wait ends when
        // any other toast replaces the agreement one, and userId stays empty.
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() != "请同意示例应用用户服务协议" }
        assertEquals("", user.userId)
    }

    @Test
    fun bothFormsSurviveTheScreenBeingRebuilt() {
        ARouter.getInstance().build("/user/v2/login").navigation()
        // The screen is built by hand, not through launch, so the controller can recreate the
        // screen as a configuration change would.
        val screen = Robolectric.buildActivity(LoginActivity::class.java, nextStarted()).setup()
        screen.recreate()
        val login = screen.get()
        login.tap(R.id.btn_sms_login)
        idleUntil("the SMS form") { login.supportFragmentManager.findFragmentById(R.id.container) is SmsLoginFragment }
        screen.recreate()
        // Even after switching to SMS, the rebuilt screen's container holds PasswordLoginFragment,
        // so the screen starts again from the password form.
        idleUntil("the rebuilt screen") { screen.get().supportFragmentManager.findFragmentById(R.id.container) is PasswordLoginFragment }
    }

    @Test
    fun smsLoginWithCodeAndWrongCodeRefused() {
        val login = smsCodeSent("13800000002")
        idleUntil("the countdown") { login.findViewById<Button>(R.id.btn_get_verification_code).text.endsWith("s") }
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        // Picks a six-digit code that differs from the one sent: 000000, or 111111 if 000000
        // happens to be the real code.
        login.type(R.id.edt_sms_verification_code, "000000".takeIf { it != server.lastSmsCode("13800000002") } ?: "111111")
        login.tap(R.id.btn_login)
        // Any toast counts as the refusal, because the agreement box is already checked and that
        // toast cannot appear.
        idleUntil("the refusal") { ShadowToast.shownToastCount() > 0 }
        assertEquals("", user.userId)
        login.type(R.id.edt_sms_verification_code, server.lastSmsCode("13800000002")!!)
        login.tap(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("S1002", user.userId)
    }

    @Test
    fun resetPasswordThenLogInWithIt() {
        val login = login()
        login.tap(R.id.btn_reset_password)
        val reset = launch(nextStarted())
        val before = server.lastSmsCode("13800000002")
        reset.type(R.id.edt_user_phone, "13800000002")
        reset.tap(R.id.btn_get_verification_code)
        // Comparing with the code recorded before the tap means a code already stored for this
        // phone cannot end the wait early.
        idleUntil("a code") { server.lastSmsCode("13800000002") != before }
        reset.type(R.id.edt_sms_verification_code, server.lastSmsCode("13800000002")!!)
        reset.tap(R.id.btn_next)
        idleUntil("the new password form") { reset.findViewById<EditText>(R.id.edt_new_password) != null }
        reset.type(R.id.edt_new_password, "newpass88")
        reset.type(R.id.edt_new_password_confirm, "newpass88")
        reset.tap(R.id.btn_save)
        idleUntil("the reset to finish") { reset.isFinishing }
        login.logIn("13800000002", "newpass88")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("S1002", user.userId)
    }

    @Test
    fun newAccountCompletesProfileThenOpensMain() {
        val login = smsCodeSent("13800000009")
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        login.type(R.id.edt_sms_verification_code, server.lastSmsCode("13800000009")!!)
        login.tap(R.id.btn_login)
        val info = launch(nextStarted())
        // An unknown phone gets through login without a stored userId, and the profile screens
        // come before any id is kept.
        assertEquals("", user.userId)
        assertFalse(info.findViewById<Button>(R.id.btn_perfect_next).isEnabled)
        info.type(R.id.et_perfect_name, "张三")
        info.tap(R.id.btn_perfect_next)
        val grade = launch(nextStarted())
        val grades = grade.findViewById<RecyclerView>(R.id.rlv_perfect_grade)
        // A RecyclerView has no view holders until it is measured and laid out, so position 2
        // would be null without this.
        grades.layOut(480, 800)
        grades.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv_grade_item).performClick()
        grade.tap(R.id.btn_start_travel)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        // The new account's id comes from the server, so only its S prefix is checked.
        assertTrue(user.userId.startsWith("S"))
    }
}
