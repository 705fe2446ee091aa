/*
 * Runs a phone-and-verification-code login screen on top of a presenter. setupViews wires the
 * views and restores the saved phone. Clicks go to the presenter's sendVerifyCode and login, and
 * the presenter answers through sendVerifyCodeSuc, loginWin or loginWin2Register. The login button
 * is enabled only while both fields are filled and the agreement box is checked, and this is
 * recomputed on every text or check change. A successful login stores the phone and opens the main
 * route, while a phone that must register first goes to UserPerfectActivity and returns through
 * onActivityResult.
 */
package student.user.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.su_activity_login.*

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.control.StudentPreferences

import student.user.R
import student.user.ententes.LoginEntente
import student.user.presenters.LoginPresenter
import student.user.utils.ButtonUtil

@Route(path = "/user/login/a")
class LoginActivity : BaseStudentActivity<LoginEntente.IView, LoginPresenter>(),
        LoginEntente.IView, View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    /**
     * Created in setupViews, so the !! reads below assume setupViews has already run.
     */
    private var sp: StudentPreferences? = null
    /**
     * Request code shared by the start call in loginWin2Register and the check in
     * onActivityResult.
     */
    private val REQUEST_REGISTER = 1
    private var isoncl = true
    private val inputFilter = object : InputFilter {
        var pattern: Pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]")

        //输入中含有不在允许范围内的字符时，拒绝本次输入
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // find() succeeds if any single character of the inserted text lies outside the
            // allowed set of the negated character class.
            val m = pattern.matcher(source)
            // Returning an empty string discards the whole inserted chunk, not just the bad
            // characters, while null keeps the input unchanged.
            return if (m.find()) {
                ""
            } else {
                null
            }

        }
    }
    override fun getLayoutID(): Int {
        return R.layout.su_activity_login
    }

    override fun setupViews() {
        sp = StudentPreferences(this)
        val text = cbLoginDeal.text

        //设置一个SpannableStringBuilder，内容为原TextView的Text
        val ssb = SpannableStringBuilder(text)

        //设置颜色，从位置4开始到文字末尾
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF9805"))
        // Colors from index 4 to the end, so the first four characters keep their default color;
        // the text needs at least four characters or setSpan throws.
        ssb.setSpan(foregroundColorSpan, 4, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置回原
        cbLoginDeal.text = ssb

        btnLogin.setOnClickListener(this)
        btnVerification.setOnClickListener(this)
        tvAccountLogin.setOnClickListener(this)
        cbLoginDeal.setOnCheckedChangeListener(this)
        etName.setText(sp!!.phone)
        etPassword.addTextChangedListener(this)
        etName.addTextChangedListener(this)
        iv_clear_number.setOnClickListener(this)
        // Needed because etName was filled before its text listener was added, so
        // resetBtnLoginEnable never ran for the restored phone.
        if (!TextUtils.isEmpty(etName.text.toString())) {
            iv_clear_number.visibility = View.VISIBLE
        }
    }

    override fun initialized() {
        mPresenter = LoginPresenter(this)
    }

    override fun loginWin() {
        // Persists the typed phone so setupViews prefills it next time.
        sp!!.phone = etName.text.toString()
        BaseStudentApplication.appContext.user_2.userName = etName.text.toString()
        ARouter.getInstance().build("/main/a").withInt("ENTER_INDEX", 0).navigation()
        finish()
    }

    override fun loginWin2Register(phone: String) {
        val bundle = Bundle()
        bundle.putString("ENTER_TEXT", phone)
        toActivity(UserPerfectActivity::class.java, bundle, REQUEST_REGISTER)
    }

    override fun sendVerifyCodeSuc() {
        // A sixty-second countdown that ticks once per second; the button stays disabled until
        // onFinish re-enables it.
        VerifyDownTimer(60000, 1000).start()
    }

    inner class VerifyDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            btnVerification.isEnabled = false
            // Integer division truncates, so 59,987 ms remaining shows "59s".
            btnVerification.text = (l / 1000).toString() + "s"
        }

        override fun onFinish() {
            btnVerification.isEnabled = true
            btnVerification.text = "获取验证码"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the registration screen completes the login; any other
        // result leaves the user on this screen.
        if (requestCode == REQUEST_REGISTER && Activity.RESULT_OK == resultCode) {
            //完善信息返回，到首页
            loginWin()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLogin -> {
                // Drops repeated taps on this button that ButtonUtil judges too close together.
                if (ButtonUtil.isFastDoubleClick(v!!.id)) {
                    return
                } else {
                    if (isoncl) {
                        val code = etPassword.text.toString()
                        // Rejects any code that is not exactly six characters, for example "12345"
                        // shows the format toast and login is not called.
                        if (code.length != 6) {
                            toast("验证码格式错误")
                        } else {
                            mPresenter.login(etName.text.toString(), etPassword.text.toString())
                        }
                        BaseStudentApplication.appContext.user_2.phone = etName.text.toString()
                        isoncl = true
                    }


                }
            }
            // Sends the phone field as typed, with no local format check.
            R.id.btnVerification -> mPresenter.sendVerifyCode(etName.text.toString())
            R.id.tvAccountLogin -> targetAccountLogin()
            R.id.iv_clear_number -> etName.setText("")
        }//不能重复点击登陆

    }

    private fun targetAccountLogin() {
        ARouter.getInstance().build("/user/a/accountlogin").navigation()
        finish()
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
        if (TextUtils.isEmpty(etName.text.toString())) {
            iv_clear_number.visibility = View.GONE
        } else {
            iv_clear_number.visibility = View.VISIBLE
        }

        // For example, with phone and code filled but the agreement unchecked, the button stays
        // disabled.
        btnLogin.isEnabled = !TextUtils.isEmpty(etName.text.toString()) && !TextUtils.isEmpty(etPassword.text.toString()) && cbLoginDeal.isChecked
    }
}
