/*
 * First step of a phone change: confirms the current phone with an SMS code. initData reads the
 * stored user phone and builds a VerificationCodePresenter with this fragment as its callback
 * view. initView shows the phone, and initListener wires the code field and both buttons. Clicks
 * start presenter requests, whose results come back through the VerificationCodeView callbacks. A
 * successful validation replaces this fragment with UpdatePhoneSecondFragment in the same
 * container.
 */
package student.user.v2.phone

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.utils.ViewTool
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.login.LoginHelper
import student.user.v2.pwd.VerificationCodePresenter
import student.user.v2.pwd.VerificationCodeView

class UpdatePhoneFirstFragment : BaseViewFragment(), VerificationCodeView, View.OnClickListener {

    /**
     * Assigned in initData; reading it before that throws, as it is lateinit.
     */
    private lateinit var userPhone: String
    /**
     * Built on the first successful code request and reused for later ones until onDestroyView
     * clears it.
     */
    private var countDownTimer: CountDownTimer? = null
    private var presenter: VerificationCodePresenter? = null

    override fun getLayoutId() = R.layout.su_fragment_update_phone_first

    override fun initView() {
        // Needs initData to have run first so userPhone is set; it shows the
        // LoginHelper.getEncryptionPhone value, not the raw number.
        view!!.findViewById<TextView>(R.id.txt_phone).text = LoginHelper.getEncryptionPhone(userPhone)
    }

    override fun initData() {
        userPhone = BaseStudentApplication.getAppContext().user_2.phone

        presenter = VerificationCodePresenter(this)
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recomputed on every edit, so deleting a character after a valid code disables
                // Next again.
                view!!.findViewById<Button>(R.id.btn_next).isEnabled = LoginHelper.isSmsVerificationCorrect(s?.toString())
            }

        })
        view!!.findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_get_verification_code -> {
                // Disabled at once so repeated taps send no extra requests; it is re-enabled only
                // on failure or when the countdown ends.
                view.isEnabled = false
                presenter?.getVerificationCode(userPhone)
            }

            R.id.btn_next -> {
                // `this.view` is needed because the click parameter `view` shadows the fragment's
                // view property.
                val smsVerification = this.view!!.findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                // The loading shown here is dismissed in validateSuccess or validateFailed.
                showLoading()
                presenter?.validateVerificationCode(userPhone, smsVerification)
            }
        }
    }

    override fun getVerificationCodeSuccess() {
        // 获取验证码倒计时
        showInput()
        if (countDownTimer == null) {
            // Runs for 60000 ms and ticks every 1000 ms; with 42300 ms left, onTick shows "42"
            // through integer division. The button stays disabled throughout.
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

    /**
     * Makes the field focusable and focuses it before ViewTool.showInput, so the keyboard opens
     * for the code field.
     */
    fun showInput() {
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).isFocusable = true
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).isFocusableInTouchMode = true
        view!!.findViewById<EditText>(R.id.edt_sms_verification_code).requestFocus()
        ViewTool.showInput(context!!, view!!.findViewById(R.id.edt_sms_verification_code))
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        // Re-enabled so the user can retry. The toast falls back to a string resource when the
        // exception has no message.
        view!!.findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
        showToast(ex.message ?: getString(R.string.tu_get_verification_code_failed))
    }

    override fun validateSuccess() {
        dismissLoading()
        // R.id.container is the activity's container, so replace removes this fragment and puts
        // the second step in its place.
        parentFragmentManager
                .beginTransaction()
                .replace(R.id.container, UpdatePhoneSecondFragment())
                .commit()
    }

    override fun validateFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: getString(R.string.tu_validate_verification_code_failed))
    }

    override fun onDestroyView() {
        // Cancelling the timer keeps its callbacks from running `view!!` after the view is gone,
        // which would throw. Nulling it lets a new view build a fresh timer.
        presenter?.unSubscribe()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }
}
