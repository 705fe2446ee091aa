/*
 * Stateless input checks for login (phone, SMS code and password lengths, password format), phone
 * masking, and a show/hide toggle for password fields, called from the login fragments' text
 * watchers and click handlers.
 */
package student.user.v2.login

import android.widget.EditText
import android.widget.ImageButton
import student.user.R

object LoginHelper {

    private const val PHONE_LENGTH = 11
    private const val SMS_VERIFICATION_CODE_LENGTH = 6
    private val PASSWORD_INT_RANGE = 6..18

    fun isPhoneCorrect(phone: String?): Boolean {
        return phone?.length == PHONE_LENGTH
    }

    fun isSmsVerificationCorrect(code: String?): Boolean {
        return code?.length == SMS_VERIFICATION_CODE_LENGTH
    }

    fun isPasswordCorrect(password: String?): Boolean {
        // A null password gives a null length, which is not in the range, so the result is false.
        return password?.length in PASSWORD_INT_RANGE
    }

    fun isPasswordFormatCorrect(password: String?): Boolean {
        if (password == null) return false
        // The two lookaheads reject all-digit and all-letter input, so "abc123" passes while
        // "123456" and "abc12!" fail.
        val regex = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,18}\$"
        val patten = Regex(regex)
        return patten.matches(password)
    }

    fun getEncryptionPhone(phone: String?): String? {
        val validPhone = phone?.takeIf { isPhoneCorrect(it) } ?: return null
        // Keeps the first three and last four digits, so "12345678901" becomes "123****8901". The
        // indexes cannot go out of range because the length was already checked to be 11.
        return validPhone.substring(0, 3) + "****" + validPhone.substring(7, 11)
    }

    fun switchEditTextContentVisible(editText: EditText, switchView: ImageButton? = null) {
        // Any inputType other than this one switches to this one, including an untouched field's
        // type, so the first tap on such a field hides rather than shows.
        if (editText.inputType == 0x00000081) {
            // 显示字符
            editText.inputType = 0x00000091
            switchView?.setImageResource(R.mipmap.su_ic_password_eye_open)
        } else {
            // 隐藏字符
            editText.inputType = 0x00000081
            switchView?.setImageResource(R.mipmap.su_ic_password_eye_close)
        }
        editText.setSelection(editText.text.toString().length)
    }
}
