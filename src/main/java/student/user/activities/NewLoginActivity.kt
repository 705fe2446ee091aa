/*
 * Lets the user type a phone number, accept the service agreement and ask for a login verification
 * code, then opens LoginCodeActivity. The phone field's text watcher and the agreement checkbox
 * both run resetBtnLoginEnable, which keeps the send-code button in step with the field and the
 * box. On click, the presenter sends the code and reports back through sendVerifyCodeSuc, which
 * saves the number to preferences and to the application's user_2 and then closes this screen.
 * When opened with type "1" and the same saved number, the request is skipped and the code screen
 * opens directly.
 */
package student.user.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.activity_new_login.*

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.control.StudentPreferences

import student.user.R
import student.user.ententes.LoginEntente
import student.user.presenters.LoginPresenter
import student.user.utils.ButtonUtil

/**
 * 登录ACTIVITY
 */
@Route(path = "/user/phone_login/a")
class NewLoginActivity : BaseStudentActivity<LoginEntente.IView, LoginPresenter>(), LoginEntente.IView, View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    /**
     * Captured when the button is tapped, because sendVerifyCodeSuc runs later and saves this
     * value rather than the field's current text.
     */
    private var user_phone = ""
    private var sp: StudentPreferences? = null
    private val REQUEST_REGISTER = 1

    /**
     * Set from the "ENTER_TEXT" extra; only "1" turns on the skip path in onClick, and it stays
     * "0" when the extra is absent.
     */
    private var type = "0"

    /**
     * Agreement page address, passed to the web route as its "ENTER_TEXT" extra when the agreement
     * text is tapped.
     */
    private var aggreeUrl = "http://www.privacy-host.example/privacy.html"

    override fun getLayoutID(): Int {
        return R.layout.activity_new_login
    }

    override fun setupViews() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.background_app))//设置状态栏的背景颜色
        sp = StudentPreferences(this)
        et_login_phone.addTextChangedListener(this)
        iv_clear_number.setOnClickListener(this)
        cb_login_deal.setOnCheckedChangeListener(this)
        btn_go_code.setOnClickListener(this)
        tv_login_deal.setOnClickListener(this)
        // The text watcher is already attached, so filling in the saved number here also runs
        // resetBtnLoginEnable and sets the clear icon and button for the prefilled value.
        et_login_phone.setText(sp!!.phone)
        if (!TextUtils.isEmpty(et_login_phone.text.toString())) {
            iv_clear_number.visibility = View.VISIBLE
        }
    }


    override fun initialized() {
        mPresenter = LoginPresenter(this)
    }

    /**
     * Returns true on every path, so the screen opens with or without extras; the extra only
     * changes type.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("ENTER_TEXT")) {
                type = extras.getString("ENTER_TEXT")
                return true
            }
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_go_code -> {
                // Repeated taps on the same button id within the utility's interval are ignored,
                // so a code is not requested twice.
                if (ButtonUtil.isFastDoubleClick(v.getId())) { //不要重复点击
                    return
                }
                user_phone = et_login_phone.text.toString()
                // In mode "1", if the typed number equals the saved one, no new code is requested
                // and LoginCodeActivity gets "0" instead of the "1" used after a real send.
                if (type == "1" && user_phone == sp!!.phone) {
                    val bundle = Bundle()
                    bundle.putString("ENTER_TEXT", "0")
                    toActivity(LoginCodeActivity::class.java, bundle)
                    sp!!.phone = user_phone
                    BaseStudentApplication.appContext.user_2.userName = user_phone
                    finish()
                }else{
                    // On success the presenter calls sendVerifyCodeSuc; on failure nothing here
                    // changes.
                    mPresenter.sendVerifyCode(user_phone)
                }
            }
            R.id.iv_clear_number ->
                et_login_phone.setText("")
            R.id.tv_login_deal ->{
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", aggreeUrl)
                bundle.putString("title", "用户服务协议")
                ARouter.getInstance().build("/grade/found/web/a").with(bundle).navigation()
            }

        }
    }

    /**
     * Called after the code is sent; saving the number makes it the prefilled value next time and
     * the one matched by the mode "1" check.
     */
    override fun sendVerifyCodeSuc() {
        val bundle = Bundle()
        bundle.putString("ENTER_TEXT", "1")
        toActivity(LoginCodeActivity::class.java, bundle)
        sp!!.phone = user_phone
        BaseStudentApplication.appContext.user_2.userName = user_phone
        finish()
    }

    override fun loginWin2Register(phone: String) {
    }

    override fun loginWin() {
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        super.showHintText(text, isWarn, code)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        resetBtnLoginEnable()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        resetBtnLoginEnable()
    }

    /**
     * The clear icon follows whether the field is empty, while the button needs both a non-empty
     * number and the agreement box checked.
     */
    private fun resetBtnLoginEnable() {
        if (TextUtils.isEmpty(et_login_phone.text.toString())) {
            iv_clear_number.visibility = View.GONE
        } else {
            iv_clear_number.visibility = View.VISIBLE
        }
        btn_go_code.isEnabled = !TextUtils.isEmpty(et_login_phone.text.toString()) && cb_login_deal.isChecked
    }

    /**
     * 注册页面返回（用于注册后登录跳转）
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {//注册成功结果
            loginWin()
        }
    }
}
