package student.user

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.main.AppTest
import student.main.activities.MainActivity
import student.user.v2.login.LoginActivity
import student.user.v2.login.sms.SmsLoginFragment

/** J03-J05: password and SMS login, resetting a password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    private fun login(): LoginActivity {
        ARouter.getInstance().build("/user/v2/login").navigation()
        return launch(nextStarted()) as LoginActivity
    }

    @Test
    fun passwordLoginStoresUserAndOpensMain() {
        val login = login()
        login.type(R.id.edt_user_phone, "13800000001")
        login.type(R.id.edt_password, "123456")
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        login.tap(R.id.btn_login)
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
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() != "请同意示例应用用户服务协议" }
        assertEquals("", user.userId)
    }

    @Test
    fun smsLoginWithCodeAndWrongCodeRefused() {
        val login = login()
        login.tap(R.id.btn_sms_login)
        idleUntil("the SMS form") { login.supportFragmentManager.findFragmentById(R.id.container) is SmsLoginFragment }
        login.type(R.id.edt_user_phone, "13800000002")
        login.tap(R.id.btn_get_verification_code)
        idleUntil("a code") { server.lastSmsCode("13800000002") != null }
        idleUntil("the countdown") { login.findViewById<Button>(R.id.btn_get_verification_code).text.endsWith("s") }
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        login.type(R.id.edt_sms_verification_code, "000000".takeIf { it != server.lastSmsCode("13800000002") } ?: "111111")
        login.tap(R.id.btn_login)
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
        idleUntil("a code") { server.lastSmsCode("13800000002") != before }
        reset.type(R.id.edt_sms_verification_code, server.lastSmsCode("13800000002")!!)
        reset.tap(R.id.btn_next)
        idleUntil("the new password form") { reset.findViewById<EditText>(R.id.edt_new_password) != null }
        reset.type(R.id.edt_new_password, "newpass88")
        reset.type(R.id.edt_new_password_confirm, "newpass88")
        reset.tap(R.id.btn_save)
        idleUntil("the reset to finish") { reset.isFinishing }
        login.type(R.id.edt_user_phone, "13800000002")
        login.type(R.id.edt_password, "newpass88")
        login.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        login.tap(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("S1002", user.userId)
    }
}
