/*
 * Second step: takes a new phone number and an SMS code sent to it, verifies the code, then saves
 * the number. Done is enabled only when both fields pass LoginHelper checks. Its click calls
 * validateVerificationCode, validateSuccess chains into updateUserPhone, and updatePhoneSuccess
 * stores the number on the app user. It then returns the number to the activity's caller under the
 * extra "phone" and finishes the activity. The loading shown at the click lasts across both
 * requests.
 */
package student.user.v2.phone

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.utils.ViewTool
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.login.LoginHelper

class UpdatePhoneSecondFragment : BaseViewFragment(), View.OnClickListener, UpdatePhoneContract.UpdatePhoneView {
    override fun initView() {

    }

    /**
     * Built lazily on the first successful code request, as in the first step, and cleared in
     * onDestroyView.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * One UpdatePhonePresenter serves the code requests and the update request alike.
     */
    private var presenter: UpdatePhonePresenter? = null

    override fun getLayoutId() = R.layout.su_fragment_update_phone_second

    override fun initData() {
        presenter = UpdatePhonePresenter(this)
    }

    override fun initListener() {
        super.initListener()
        // This watcher and the code-field watcher compute the same condition, each reading the
        // other field's current text. Done therefore follows whichever field was edited last; with
        // both valid, deleting one phone digit disables it.
        view!!.findViewById<EditText>(R.id.edt_new_phone).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val smsVerification = view!!.findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                view!!.findViewById<Button>(R.id.btn_done).isEnabled = LoginHelper.isPhoneCorrect(s?.toString()) && LoginHelper.isSmsVerificationCorrect(smsVerification)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = view!!.findViewById<EditText>(R.id.edt_new_phone).text.toString()
                view!!.findViewById<Button>(R.id.btn_done).isEnabled = LoginHelper.isSmsVerificationCorrect(s?.toString()) && LoginHelper.isPhoneCorrect(phone)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        view!!.findViewById<Button>(R.id.btn_done).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_done -> {
                // `this.view` is required because the click parameter shadows the fragment's view.
                val phone = this.view!!.findViewById<EditText>(R.id.edt_new_phone).text.toString()
                val smsVerification = this.view!!.findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                // Validation success does not dismiss this loading; it stays until
                // updatePhoneSuccess, updatePhoneFailed or validateFailed.
                showLoading()
                presenter?.validateVerificationCode(phone, smsVerification)
            }
            R.id.btn_get_verification_code -> {
                val phone = this.view!!.findViewById<EditText>(R.id.edt_new_phone).text.toString()
                // The number is typed here, so it is checked before requesting a code. An invalid
                // one only shows a toast and leaves the button enabled.
                if (!LoginHelper.isPhoneCorrect(phone)){
                    showToast(getString(R.string.tu_phone_wrong_tips))
                    return
                }
                // Stays disabled until the countdown finishes or the request fails.
                this.view!!.findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false
                presenter?.getVerificationCode(phone)
            }
        }
    }

    override fun validateSuccess() {
        // userId is passed as sid. The new phone is the field's text at this moment, read again
        // rather than kept from the click.
        val sid = BaseStudentApplication.getAppContext().user_2.userId
        val newPhone = view!!.findViewById<EditText>(R.id.edt_new_phone).text.toString()
        presenter?.updateUserPhone(sid, newPhone)
    }

    override fun validateFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: getString(R.string.tu_validate_verification_code_failed))
    }

    override fun getVerificationCodeSuccess() {
        // 获取验证码倒计时
        showInput()
        if (countDownTimer == null) {
            // A 60-second countdown ticking every second; with 5900 ms left the button reads "5".
            countDownTimer = object : CountDownTimer(60 * 1000, 1000) {

                override fun onFinish() {
                    view!!.findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
                    view!!.findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_get_verification_code_again)
                }

                override fun onTick(millisUntilFinished: Long) {
                    view!!.findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_verification_code_count_down_format, (millisUntilFinished / 1000).toString())
                }
            }
        }
        countDownTimer?.start()
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        view!!.findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
        showToast(ex.message ?: getString(R.string.tu_get_verification_code_failed))
    }

    override fun updatePhoneSuccess(phone: String?) {
        // The stored value is the phone the presenter echoes back; null is stored as an empty
        // string.
        BaseStudentApplication.getAppContext().user_2.phone = phone ?: ""
        dismissLoading()
        // setResult runs before finish so the caller receives the extra. If no activity is
        // attached, neither call happens.
        activity?.run {
            val intent = Intent()
            intent.putExtra("phone", phone)
            setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }

    override fun updatePhoneFailed(exception: ApiException) {
        dismissLoading()
        // A fixed message is used when the exception carries none.
        showToast(exception.message ?: "修改手机号失败")
    }

    fun showInput() {
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).isFocusable = true
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).isFocusableInTouchMode = true
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).requestFocus()
        ViewTool.showInput(context!!, view!!.findViewById(R.id.edt_sms_verification_code))
    }

    override fun onDestroyView() {
        // Cancelled before the view is destroyed so onTick and onFinish never reach a null
        // `view!!`.
        countDownTimer?.cancel()
        countDownTimer = null
        presenter?.unSubscribe()
        super.onDestroyView()
    }

}
