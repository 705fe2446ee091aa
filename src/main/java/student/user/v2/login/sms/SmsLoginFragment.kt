/*
 * Runs the login screen that signs a student in with a phone number and an SMS code. The phone
 * field is pre-filled, and two text watchers keep the login button enabled only while both fields
 * pass the LoginHelper checks. Requesting a code validates the phone, disables the button and
 * calls the presenter, whose success callback starts a 60-second countdown. Logging in requires
 * the agreement checkbox. The presenter's success callback then checks the learn-task card status
 * before routing to either profile completion or the main screen. onDestroyView stops the timer
 * and the presenter's requests.
 */
package student.user.v2.login.sms

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.su_fragment_login_with_sms.*

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.utils.ViewTool
import lib.student.activity.WebActivity
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.activities.PerfectionInfoActivity
import student.user.bean.LoginBean
import student.user.v2.login.LoginHelper
import student.user.v2.login.password.LearnTask
import student.user.v2.login.password.PasswordLoginFragment
import student.user.v2.user.coin.record.LearnTaskCardBean

/**
 * inputText is the phone number to pre-fill. Switching to password login hands the trimmed phone
 * over the same way.
 */
class SmsLoginFragment(var inputText: String = "") : BaseViewFragment(), View.OnClickListener, SmsLoginContract.SmsLoginView {
    /**
     * The timer is created on the first successful code request and reused afterwards. It is
     * released in onDestroyView.
     */
    private var countDownTimer:CountDownTimer? = null
    /**
     * The presenter is created in initData, and every call on it is null-safe.
     */
    private var presenter:SmsLoginPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.su_fragment_login_with_sms
    }

    override fun initData() {
        presenter = SmsLoginPresenter(this)
    }

    override fun initView() {
        // A phone passed to the constructor wins over the stored user phone. setSelection places
        // the cursor after the pre-filled text.
        if(!TextUtils.isEmpty(inputText)){
            edt_user_phone.setText(inputText)
            edt_user_phone.setSelection(inputText.length)
        } else{
            val phone = BaseStudentApplication.getAppContext().user_2.phone
            if (!TextUtils.isEmpty(phone)) {
                edt_user_phone.setText(phone)
                edt_user_phone.setSelection(phone.length)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        btn_password_login.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        txt_agreement.setOnClickListener(this)
        txt_agreement_private.setOnClickListener(this)
        edt_user_phone.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val smsVerificationCode:String = edt_sms_verification_code.text.toString()
                // Each watcher reads the other field's current text. Editing either field
                // therefore re-evaluates the same condition, so a valid phone alone never enables
                // the button until the code also passes.
                btn_login.isEnabled = s != null && LoginHelper.isPhoneCorrect(s.toString()) && LoginHelper.isSmsVerificationCorrect(smsVerificationCode)
            }

        })
        edt_sms_verification_code.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone:String = edt_user_phone.text.toString()
                // This mirrors the phone watcher with the roles swapped, so the button state does
                // not depend on which field was edited last.
                btn_login.isEnabled = s != null && LoginHelper.isSmsVerificationCorrect(s.toString()) && LoginHelper.isPhoneCorrect(phone)
            }

        })
        btn_get_verification_code.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id:Int? = v?.id
        if(id == R.id.btn_password_login){
            // Replacing this fragment in the container destroys its view, which triggers
            // onDestroyView and its cleanup.
            parentFragmentManager.beginTransaction().replace(R.id.container, PasswordLoginFragment(edt_user_phone.text.toString().trim())).commit()
        }
        else if(id == R.id.btn_login){
            // An enabled login button does not imply consent, so the checkbox is checked here
            // before any request is sent.
            if(!checkbox_agree.isChecked){
                showToast("请同意星光课堂用户服务协议")
                return
            }

            val phoneNum:String = edt_user_phone.text.toString()
            val verificationCode:String = edt_sms_verification_code.text.toString()
            // The loading indicator is dismissed in either loginSuccess or loginFailed.
            showLoading()
            presenter?.loginWithSms(phoneNum, verificationCode)
        }
        else if(id == R.id.btn_get_verification_code){
            val phoneNum:String = edt_user_phone.text.toString()
            if(!LoginHelper.isPhoneCorrect(phoneNum)){
                val msg = getString(R.string.tu_phone_wrong_tips)
                showToast(msg)
                return
            }
            // Disabling the button before the request blocks duplicate sends. It is re-enabled on
            // failure or when the countdown finishes.
            btn_get_verification_code.isEnabled = false
            presenter?.getVerificationCode(phoneNum)
        }
        else if(id == R.id.txt_agreement){
            ARouterLaunch.toWebActivity("http://www.edu-app.example/privacy.html", "用户服务协议")
        }
        else if(id == R.id.txt_agreement_private){
            startActivity(WebActivity.createIntent(requireContext(), "http://share.edu-app.example/studentSecort/#/","隐私协议"))
        }
    }

    override fun getVerificationCodeSuccess() {
        showInput()
        if(countDownTimer == null){
            // The countdown runs 60,000 ms with a tick every 1,000 ms. onTick shows whole seconds
            // by integer division, for example 59,400 ms becomes 59.
            countDownTimer = object : CountDownTimer(60 * 1000, 1000){
                override fun onFinish() {
                    btn_get_verification_code.isEnabled = true
                    btn_get_verification_code.text = getString(R.string.tu_get_verification_code_again)
                }

                override fun onTick(millisUntilFinished: Long) {
                    btn_get_verification_code.text = getString(R.string.tu_verification_code_count_down_format, (millisUntilFinished / 1000).toString())
                }

            }
        }
        // Calling start() on the reused timer restarts it from the full 60 seconds after every
        // successful request.
        countDownTimer?.start()
    }

    //获验证码成功后，给epittext获取焦点
    fun showInput(){
        // The field is made focusable first, since requestFocus does nothing on a view that cannot
        // take focus.
        edt_sms_verification_code.isFocusable = true
        edt_sms_verification_code.isFocusableInTouchMode = true
        edt_sms_verification_code.requestFocus()
        ViewTool.showInput(context!!,edt_sms_verification_code)
    }

    override fun getVerificationCodeFailed(ex: ApiException) {
        btn_get_verification_code.isEnabled = true
        // If the exception carries no message, a generic failure string is used instead.
        var msg = ex.message
        if(msg == null){
            msg = getString(R.string.tu_get_verification_code_failed)
        }
        showToast(msg)
    }

    override fun loginSuccess(info:LoginBean) {
        dismissLoading()
        val user  = BaseStudentApplication.getAppContext().user_2
        // The field text is stored untrimmed as the user's phone, which later pre-fills initView.
        user.phone = edt_user_phone.text.toString()
        // Both callbacks route the user the same way. They differ only in what is recorded:
        // success stores the class id and card flag, while failure stores -1.
        LearnTask().checkLearnTaskCardStatus(info.sid, this,object :LearnTask.LearnTaskCard{
            override fun setLearnTaskCard(result: LearnTaskCardBean) {
                user.setClassId(result.classId.toString())
                user.setLearnTaskCardStatus(result.isXueTaskFlowCard)
                // Users who must complete their profile go to PerfectionInfoActivity without
                // setting the user id here. All others get their id set and go to the main screen.
                if (info.isNeedPerfect) {
                    // If mContext is null, the method returns before push initialisation and
                    // before the activity is finished.
                    val mContext = mContext ?: return
                    startActivity(PerfectionInfoActivity.createIntent(mContext))
                } else {
                    user.setUserId(info.sid)
                    ARouterLaunch.toMainActivity()
                }
                val user = BaseStudentApplication.getAppContext()
                // Push is initialised only after login. Finishing the host activity then removes
                // the login screen from the back stack.
                user.initPushSDK()
                activity?.finish()
            }

            override fun setLearnTaskCardFailed(exception: ApiException) {
                // A failed status check is recorded as -1, and login continues anyway.
                user.setLearnTaskCardStatus(-1)
                if (info.isNeedPerfect) {
                    val mContext = mContext ?: return
                    startActivity(PerfectionInfoActivity.createIntent(mContext))
                } else {
                    user.setUserId(info.sid)
                    ARouterLaunch.toMainActivity()
                }
                val user = BaseStudentApplication.getAppContext()
                user.initPushSDK()
                activity?.finish()
            }

        })
    }

    override fun loginFailed(ex: ApiException) {
        dismissLoading()
        // A fixed fallback text is shown when the exception has no message.
        showToast(ex.message ?: "登录失败")
    }

    override fun onDestroyView() {
        // Cancelling stops ticks from touching destroyed views. Nulling the timer makes a
        // recreated view build a fresh one.
        countDownTimer?.cancel()
        countDownTimer = null
        // Pending requests are cancelled so their callbacks do not reach a destroyed view.
        presenter?.unSubscribe()
        super.onDestroyView()
    }

    /**
     * Both validate callbacks are required by VerificationCodeView and do nothing on this screen.
     */
    override fun validateSuccess() {

    }

    override fun validateFailed(ex: ApiException) {

    }

}
