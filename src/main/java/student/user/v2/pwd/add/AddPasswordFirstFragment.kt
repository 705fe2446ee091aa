/*
 * Runs the first step of adding a password. It shows the current user's masked phone number,
 * requests an SMS code for it and validates the typed code through VerificationCodePresenter,
 * which reports back through the VerificationCodeView callbacks. The get-code button stays
 * disabled while a request is pending and becomes enabled again on failure or when the 60-second
 * countdown ends. A successful check replaces this fragment with AddPasswordSecondFragment in add
 * mode, and skip caches the add-password status for the user's uid and finishes the activity.
 */
package student.user.v2.pwd.add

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
import lib.student.preferences.SettingPreferencesHelper
import student.user.R
import student.user.v2.login.LoginHelper
import student.user.v2.pwd.VerificationCodePresenter
import student.user.v2.pwd.VerificationCodeView

class AddPasswordFirstFragment : BaseViewFragment(), View.OnClickListener,
                VerificationCodeView {

    private var presenter: VerificationCodePresenter? = null
    /**
     * Read once in initView from the app's current user, so requesting and validating always use
     * the same number.
     */
    private var userPhone: String? = null
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.su_fragment_add_password_first

    override fun initData() {
        presenter = VerificationCodePresenter(this)
    }

    override fun initView() {
        userPhone = BaseStudentApplication.getAppContext().user_2.phone
        requireView().findViewById<TextView>(R.id.txt_phone).text = LoginHelper.getEncryptionPhone(userPhone)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_skip).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_get_verification_code).setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Next is enabled only while LoginHelper accepts the typed code, so an empty or
                // rejected code can't be submitted.
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = LoginHelper.isSmsVerificationCorrect(s?.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                val code = requireView().findViewById<EditText>(R.id.edt_sms_verification_code).text.toString()
                // The loading indicator is closed again in validateSuccess or validateFailed.
                showLoading()
                presenter?.validateVerificationCode(userPhone, code)
            }
            R.id.btn_get_verification_code -> {
                // Disabling before the call blocks repeated requests; getVerificationCodeFailed or
                // the timer's onFinish turns the button back on.
                requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = false
                presenter?.getVerificationCode(userPhone)
            }
            R.id.btn_skip -> {
                val user = BaseStudentApplication.getAppContext().user_2
                // When mContext is null, nothing happens: neither the status is cached nor the
                // activity finished.
                mContext?.let {
                    SettingPreferencesHelper.getInstance(it).cacheAddPasswordStatus(user.uid)
                    activity?.finish()
                }

            }
        }
    }

    override fun getVerificationCodeSuccess() {
        showInput()
        // The timer is built once per view and restarted on later successes; onDestroyView nulls
        // it so a new view gets a fresh one.
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                override fun onFinish() {
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_get_verification_code_again)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so with 45,300 ms left the label shows 45.
                    requireView().findViewById<Button>(R.id.btn_get_verification_code).text = getString(R.string.tu_verification_code_count_down_format, (millisUntilFinished / 1000).toString())
                }

            }
        }
        countDownTimer?.start()
    }

    fun showInput() {
        // The field is made focusable before requestFocus so it can take focus and receive the
        // soft keyboard.
        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).isFocusable = true
        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.edt_sms_verification_code).requestFocus()
        ViewTool.showInput(requireContext(), requireView().findViewById(R.id.edt_sms_verification_code))
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        requireView().findViewById<Button>(R.id.btn_get_verification_code).isEnabled = true
        // The server message comes first, and the local string is used only when it is null.
        val msg = ex.message ?: getString(R.string.tu_get_verification_code_failed)
        showToast(msg)
    }

    override fun validateSuccess() {
        dismissLoading()
        parentFragmentManager.beginTransaction().let {
            // Passing false runs the second step in add mode with skip visible and hands on the
            // same phone.
            it.replace(R.id.container, AddPasswordSecondFragment.createInstance(false, userPhone))
            it.commit()
        }
    }

    override fun validateFailed(ex: ApiException) {
        dismissLoading()
        val msg = ex.message ?: getString(R.string.tu_validate_verification_code_failed)
        showToast(msg)
    }

    override fun onDestroyView() {
        // Cancelling here keeps late responses and timer ticks from calling requireView() after
        // the view is gone, where it would throw.
        presenter?.unSubscribe()
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }
}
