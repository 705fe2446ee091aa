/*
 * Runs the add-password flow for S1003 from its route. The screen masks the stored phone, requests
 * an SMS code, refuses a wrong code, then checks the new password's format and its confirmation
 * before saving. The test ends by logging in through the login route with the saved password and
 * checking MainActivity and the stored userId.
 */
package student.user

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.main.AppTest
import student.main.activities.MainActivity

/** Setting a login password where the home tab's prompt opens it, then logging in with it. */
@RunWith(RobolectricTestRunner::class)
class PasswordTest : AppTest() {
    @Test
    fun addPasswordAfterSmsCodeThenLogInWithIt() {
        user.userId = "S1003"
        user.phone = "13800000003"
        ARouter.getInstance().build("/user/pwd/add").navigation()
        val add = launch(nextStarted())
        // The middle four digits of 13800000003 are masked, leaving 138 and 0003.
        assertEquals("138****0003", add.findViewById<TextView>(R.id.txt_phone).text.toString())
        val before = server.lastSmsCode("13800000003")
        add.tap(R.id.btn_get_verification_code)
        // The wait needs a code that is present and differs from the one recorded before the tap,
        // so an older code for this phone is never typed.
        idleUntil("a code") { server.lastSmsCode("13800000003").let { it != null && it != before } }
        val code = server.lastSmsCode("13800000003")!!
        // Picks whichever of 000000 and 111111 is not the real code, so the wrong-code refusal is
        // certain.
        add.type(R.id.edt_sms_verification_code, if (code == "000000") "111111" else "000000")
        add.tap(R.id.btn_next)
        idleUntil("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        add.type(R.id.edt_sms_verification_code, code)
        add.tap(R.id.btn_next)
        idleUntil("the password form") { add.findViewById<EditText>(R.id.edt_new_password) != null }

        add.type(R.id.edt_new_password, "12345678")
        add.type(R.id.edt_new_password_confirm, "12345678")
        add.tap(R.id.btn_save)
        // 12345678 gets the format toast, while pass1234 below passes the format and only fails on
        // the mismatched confirmation.
        assertEquals(add.getString(R.string.tu_password_format_wrong_tips), ShadowToast.getTextOfLatestToast())
        add.type(R.id.edt_new_password, "pass1234")
        add.type(R.id.edt_new_password_confirm, "pass1243")
        add.tap(R.id.btn_save)
        assertEquals(add.getString(R.string.tu_new_password_old_password_different), ShadowToast.getTextOfLatestToast())
        add.type(R.id.edt_new_password_confirm, "pass1234")
        add.tap(R.id.btn_save)
        idleUntil("the password saved") { add.isFinishing }

        ARouter.getInstance().build("/user/v2/login").navigation()
        val login = launch(nextStarted())
        login.logIn("13800000003", "pass1234")
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("S1003", user.userId)
    }
}
