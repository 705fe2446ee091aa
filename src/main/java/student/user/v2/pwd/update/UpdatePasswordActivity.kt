/*
 * Lets a signed-in user change their password. The save button is enabled only while all three
 * fields pass isPasswordCorrect, and this is re-checked on every edit of any field. Tapping save
 * checks the new password's format and that it matches the confirmation, then shows a loading
 * state and asks the presenter to update with the stored user's id and phone. The presenter
 * reports back through success, which closes the screen, or failed, which shows a toast. The
 * presenter is created in initData and unsubscribed in onDestroy.
 */
package student.user.v2.pwd.update

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.su_activity_update_password.*

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.login.LoginHelper.isPasswordCorrect
import student.user.v2.login.LoginHelper.isPasswordFormatCorrect
import student.user.v2.login.LoginHelper.switchEditTextContentVisible

/**
 * 修改密码
 */
class UpdatePasswordActivity : BaseActivity(), View.OnClickListener, UpdatePasswordContract.View {
    /**
     * Nullable until initData runs, so every call goes through a safe call and is skipped if the
     * presenter was never created.
     */
    private var presenter: UpdatePasswordPresenter? = null
    override fun getLayoutId(): Int = R.layout.su_activity_update_password

    companion object {
        /**
         * No extras are needed, because the user's id and phone are read from the application at
         * save time.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, UpdatePasswordActivity::class.java)
        }
    }

    override fun initData() {
        presenter = UpdatePasswordPresenter(this)
    }

    override fun initView() {
        txt_title.text = "修改密码"
    }

    override fun initListener() {
        // The base setup runs first. Every listener below reuses this activity's onClick.
        super.initListener()
        img_back.setOnClickListener(this)
        //输入监听
        edt_origin_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The three watchers share one rule. The edited field's new text comes from s, and the
            // other two fields are read from their views, so the button always reflects all three
            // fields.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newPassword = edt_new_password.text.toString()
                val newPasswordConfirm = edt_new_password_confirm.text.toString()
                // A null s passes null to isPasswordCorrect.
                btn_save.isEnabled = isPasswordCorrect(s?.toString()) && isPasswordCorrect(newPasswordConfirm) && isPasswordCorrect(newPassword)
            }
        })
        edt_new_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This is the same check, with the new-password field taken from s.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val originPassword = edt_origin_password.text.toString()
                val newPasswordConfirm = edt_new_password_confirm.text.toString()
                btn_save.isEnabled = isPasswordCorrect(s?.toString()) && isPasswordCorrect(newPasswordConfirm) && isPasswordCorrect(originPassword)
            }
        })
        edt_new_password_confirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This is the same check, with the confirmation field taken from s.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newPassword = edt_new_password.text.toString()
                val originPassword = edt_origin_password.text.toString()
                btn_save.isEnabled = isPasswordCorrect(s?.toString()) && isPasswordCorrect(newPassword) && isPasswordCorrect(originPassword)
            }
        })
        btn_save.setOnClickListener(this)
        img_btn_eye_origin.setOnClickListener(this)
        img_btn_eye_new.setOnClickListener(this)
        img_btn_eye_new_confirm.setOnClickListener(this)
    }

    /**
     * A null view or an unknown id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.btn_save -> {
                val newPassword = edt_new_password.text.toString()
                val newPasswordConfirm = edt_new_password_confirm.text.toString()
                // Only the new password is format-checked here. The original password is gated
                // only by the enable check in the watchers.
                if (!isPasswordFormatCorrect(newPassword)) {
                    showToast(getString(R.string.tu_password_format_wrong_tips))
                    return
                }
                // A mismatch stops with a toast before any request is made.
                if (newPassword != newPasswordConfirm) {
                    showToast(getString(R.string.tu_new_password_old_password_different))
                    return
                }
                // The stored user supplies userId, which is passed as the presenter's sid, and the
                // phone.
                val userInfo = BaseStudentApplication.getAppContext().user_2
                val originPassword = edt_origin_password.text.toString()
                // The loading state shown here is dismissed in both success and failed.
                showLoading()
                presenter?.updatePassword(userInfo.userId, userInfo.phone, originPassword, newPassword)
            }
            R.id.img_btn_eye_origin -> {
                // Each eye button toggles its own field through the shared helper.
                switchEditTextContentVisible(edt_origin_password, img_btn_eye_origin)
            }
            R.id.img_btn_eye_new -> {
                switchEditTextContentVisible(edt_new_password, img_btn_eye_new)
            }
            R.id.img_btn_eye_new_confirm -> {
                switchEditTextContentVisible(edt_new_password_confirm, img_btn_eye_new_confirm)
            }
        }
    }

    override fun success() {
        dismissLoading()
        // The screen is closed only after the presenter reports success.
        finish()
    }

    override fun failed(ex: ApiException) {
        dismissLoading()
        // The server's message is shown when present, with a fixed fallback text when it is null.
        showToast(ex.message ?: "修改密码失败")
    }

    override fun onDestroy() {
        // The presenter is released before the base teardown runs.
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
