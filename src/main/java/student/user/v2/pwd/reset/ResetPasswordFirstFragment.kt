/*
 * Drives the first step of a password reset: the user enters a phone number, requests an SMS code
 * and submits it before moving on to the new-password step. Watchers on both fields keep Next
 * enabled only while both values pass LoginHelper's checks. Requesting a code validates the number
 * locally, disables the button, then asks ResetPresenter to confirm registration. The presenter's
 * callbacks re-enable the button on failure or start a 60-second countdown on success. A
 * successful code check swaps in AddPasswordSecondFragment in the shared container.
 */
package student.user.v2.pwd.reset

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.annotation.LayoutRes
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.utils.ViewTool
import lib.common.views.dialogs.LoadingDialog
import lib.common.widget.ClearEditText
import student.user.R
import student.user.v2.login.LoginHelper
import student.user.v2.pwd.add.AddPasswordSecondFragment

class ResetPasswordFirstFragment: BaseViewFragment(), View.OnClickListener, ResetContract.View {

    /**
     * Created in initData, so every call uses ?. and does nothing before that point.
     */
    private var presenter: ResetPresenter? = null

    /**
     * Built on the first successful code request, reused afterwards, and cancelled and cleared in
     * onDestroyView.
     */
    private var countDownTimer: CountDownTimer? = null

    @LayoutRes
    override fun getLayoutId() = R.layout.su_fragment_reset_password_first

    override fun initView() {

    }

    override fun initData() {
        presenter = ResetPresenter(this)
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)

        val cetUserPhone = requireView().findViewById<ClearEditText>(R.id.edt_user_phone)
        // Each watcher reads the other field fresh from the view, so the button reflects both
        // values on every keystroke. Here s is the new phone text.
        cetUserPhone.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                val editVerificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code)
                val userVerificationCode = editVerificationCode.text.toString()

                val nextButton = requireView().findViewById<Button>(R.id.btn_next)
                nextButton.isEnabled = LoginHelper.isPhoneCorrect(s?.toString()) && LoginHelper.isSmsVerificationCorrect(userVerificationCode)

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        val editVerificationCode = requireView().findViewById<EditText>(R.id.edt_sms_verification_code)
        editVerificationCode.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                val clUserPhone = requireView().findViewById<ClearEditText>(R.id.edt_user_phone)
                val userPhone = clUserPhone.text.toString()

                val nextButton = requireView().findViewById<Button>(R.id.btn_next)
                nextButton.isEnabled = LoginHelper.isSmsVerificationCorrect(s?.toString()) && LoginHelper.isPhoneCorrect(userPhone)

            }

            override fun afterTextChanged(s: Editable?) {

            }


        })
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            // No validation happens here, because the button is only enabled when both fields
            // pass. Both validateSuccess and validateFailed dismiss the loading dialog shown
            // below.
            R.id.btn_next -> {

                val clUserPhone = requireView().findViewById<ClearEditText>(R.id.edt_user_phone)
                val userPhone = clUserPhone.text.toString()

                val verificationCodeET = requireView().findViewById<EditText>(R.id.edt_sms_verification_code)
                val userVerificationCode = verificationCodeET.text.toString()

                LoadingDialog.show(childFragmentManager)
                presenter?.validateVerificationCode(userPhone, userVerificationCode)
            }

            R.id.btn_get_verification_code -> {

                val clUserPhone = requireView().findViewById<ClearEditText>(R.id.edt_user_phone)
                val userPhone = clUserPhone.text.toString()

                // An invalid number returns before the button is disabled, so the user can correct
                // it and tap again.
                if (!LoginHelper.isPhoneCorrect(userPhone)) {

                    showToast("请输入正确的手机号")
                    return
                }

                // The button is disabled to block duplicate requests. It is re-enabled by
                // phoneNoExistTips, getVerificationCodeFailed or the countdown's onFinish.
                requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false

                presenter?.validatePhoneIsExist(userPhone)
            }
        }
    }

    override fun phoneNoExistTips(message: String?) {

        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true

        showToast(message ?: "该手机号未注册")
    }

    override fun getVerificationCodeSuccess() {

        showInput()

        // The timer is built once. Later successes call start() on the same object, which restarts
        // it from 60 s.
        if (countDownTimer == null) {

            // The timer runs 60 000 ms in 1 000 ms ticks. With 45 000 ms left, 45 000 / 1000 = 45
            // and the label shows 45 before the suffix.
            countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {

                override fun onFinish() {

                    requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true

                }

                override fun onTick(millisUntilFinished: Long) {

                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = "${millisUntilFinished / 1000}s重新获取"
                }

            }
        }

        // This keeps the button disabled for the whole countdown, whichever path led here.
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false

        countDownTimer?.start()
    }

    override fun getVerificationCodeFailed(ex: ApiException) {

        showToast(ex.message ?: "获取验证码失败")

        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
    }

    override fun validateSuccess() {

        LoadingDialog.dismiss(childFragmentManager)

        val clUserPhone = requireView().findViewById<ClearEditText>(R.id.edt_user_phone)
        val userPhone = clUserPhone.text.toString()

        val fragmentManager = parentFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Passes true and the typed phone to the next step. The replace is not added to the back
        // stack.
        transaction.replace(R.id.container, AddPasswordSecondFragment.createInstance(true, userPhone))
        transaction.commit()
    }

    override fun validateFailed(ex: ApiException) {

        LoadingDialog.dismiss(childFragmentManager)

        showToast(ex.message ?: "验证码错误")

    }

    /**
     * The field is made focusable before requestFocus, which would otherwise fail. context!!
     * throws if the fragment is detached.
     */
    fun showInput() {

        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).isFocusable = true
        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).requestFocus()

        ViewTool.showInput(context!!, requireView().findViewById<EditText>(R.id.edt_sms_verification_code))
    }

    /**
     * Unsubscribing first and cancelling the timer stop late network callbacks and ticks from
     * calling requireView, which throws once the view is gone.
     */
    override fun onDestroyView() {

        presenter?.unSubscribe()

        countDownTimer?.cancel()
        countDownTimer = null

        super.onDestroyView()
    }
}
