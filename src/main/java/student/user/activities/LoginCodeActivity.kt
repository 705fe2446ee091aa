/*
 * Handles the code-entry step of login for the phone saved in preferences. The caller's
 * "ENTER_TEXT" extra decides whether a resend countdown starts at once. The user then types the
 * code, and LoginPresenter performs the login or the resend. Presenter callbacks go to the main
 * screen, go to PerfectionInfoActivity for a phone that still needs details, or restart the
 * 60-second countdown on tv_code_time. The back arrow returns to NewLoginActivity.
 */
package student.user.activities

import android.os.Bundle
import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton

import com.alibaba.android.arouter.launcher.ARouter

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.activity_login_code.*

import lib.student.base.mvp.BaseStudentActivity
import lib.student.control.StudentPreferences

import student.user.R
import student.user.ententes.LoginEntente
import student.user.presenters.LoginPresenter
import student.user.utils.ButtonUtil

/**
 * 验证码登陆页面
 */
class LoginCodeActivity : BaseStudentActivity<LoginEntente.IView, LoginPresenter>(),
        LoginEntente.IView, View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    private var sp: StudentPreferences? = null
    private val REQUEST_REGISTER = 1
    /**
     * Set from the "ENTER_TEXT" extra in verifyExtras.
     */
    private var isDownTimer = "0" //0 首次进来登陆 1 倒计时进来登陆

    override fun getLayoutID(): Int {
        return R.layout.activity_login_code
    }

    override fun setupViews() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.background_app))
        sp = StudentPreferences(this)
        iv_back_phone.setOnClickListener(this)
        // The phone shown here, and used by login and resend, comes from preferences rather than
        // from input on this screen.
        tv_message_phone.text = "短信验证码发送至 ${sp!!.phone}"
        et_login_code.addTextChangedListener(this)
        tv_code_time.setOnClickListener(this)
        btn_go_login.setOnClickListener(this)
    }

    override fun verifyExtras(): Boolean {
        if (intent != null && intent.extras != null && intent.extras.containsKey("ENTER_TEXT")) {
            val extras = intent.extras
            isDownTimer = intent.extras.getString("ENTER_TEXT")
            // "1" starts the countdown immediately, so the resend link is locked as soon as the
            // screen opens.
            if (isDownTimer == "1"){
                sendVerifyCodeSuc()
            }
            // Returns true only when the extra is present and non-null; if it is absent, false is
            // returned.
            return extras.getString("ENTER_TEXT") != null
        }
        return false
    }

    override fun initialized() {
        mPresenter = LoginPresenter(this)
    }

    override fun loginWin() {
        // Passes ENTER_INDEX 1 here, where LoginActivity passes 0.
        ARouter.getInstance().build("/main/a").withInt("ENTER_INDEX", 1).navigation()
        finish()
    }

    override fun loginWin2Register(phone: String) {
        // The phone argument is ignored, and this screen finishes so that Back does not return to
        // it.
        toActivity(PerfectionInfoActivity::class.java)
        finish()
    }

    override fun sendVerifyCodeSuc() {
        VerifyDownTimer(60000, 1000).start()
    }

    inner class VerifyDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            tv_code_time.isEnabled = false
            // Integer division truncates, so 59,987 ms left displays "59s".
            tv_code_time.text = (l / 1000).toString() + "s"
        }

        override fun onFinish() {
            tv_code_time.isEnabled = true
            tv_code_time.text = "获取验证码"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_phone -> {
                val bundle = Bundle()
                // Sends "1" under ENTER_TEXT to NewLoginActivity and closes this screen.
                bundle.putString("ENTER_TEXT", "1")
                toActivity(NewLoginActivity::class.java, bundle)
                finish()
            }
            R.id.btn_go_login -> {
                if (ButtonUtil.isFastDoubleClick(v!!.id))
                    return
                val code = et_login_code.text.toString()
                // The button is enabled for any non-empty code, so codes of one to five characters
                // are caught here with a toast.
                if (code.length != 6) {
                    toast("验证码格式错误")
                } else {
                    mPresenter.login(sp!!.phone, code)
                }
            }
            R.id.tv_code_time -> mPresenter.sendVerifyCode(sp!!.phone)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        resetBtnLoginEnable()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        resetBtnLoginEnable()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }


    private fun resetBtnLoginEnable() {
        // Only checks that the field is non-empty; the six-character length is enforced at click
        // time.
        btn_go_login.isEnabled = !TextUtils.isEmpty(et_login_code.text.toString())
    }
}
