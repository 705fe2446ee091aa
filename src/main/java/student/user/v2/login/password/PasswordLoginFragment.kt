/*
 * Password login screen. It prefills the phone field and enables the login button only while both
 * fields pass the LoginHelper length checks. On tap it shows a loading dialog and asks
 * PasswordLoginPresenter to log in. The presenter answers through loginSuccess or loginFailed.
 * Success stores the phone and sid on the shared user, then queries the learn-task card status and
 * opens the main screen whether or not that query works. The presenter is created in initData and
 * its request is cancelled in onDestroy.
 */
package student.user.v2.login.password

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import kotlinx.android.synthetic.main.su_fragment_login_with_password.*
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.views.dialogs.LoadingDialog
import lib.student.activity.WebActivity
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import student.user.R
import student.user.bean.LoginBean
import student.user.v2.login.LoginHelper
import student.user.v2.login.sms.SmsLoginFragment
import student.user.v2.pwd.reset.ResetPasswordActivity
import student.user.v2.user.coin.record.LearnTaskCardBean

/**
 * @description: 登录界面
 */
class PasswordLoginFragment : BaseViewFragment, View.OnClickListener,
    PasswordLoginContract.LoginView {

    /**
     * Phone prefill supplied by whoever creates the fragment; an empty value means the stored
     * user's phone is used instead. The no-argument constructor leaves it empty.
     */
    var inputText: String = ""

    constructor() : super()

    constructor(input: String) : super() {
        inputText = input
    }


    override fun getLayoutId(): Int {
        return R.layout.su_fragment_login_with_password
    }

    /**
     * presenterPassword stays null until this runs, so before then the ?. calls in onClick and
     * onDestroy do nothing.
     */
    override fun initData() {
        presenterPassword = PasswordLoginPresenter(this)
    }

    override fun initView() {
        // An explicit prefill takes priority over the saved phone; either way the cursor is placed
        // at the end.
        if (!TextUtils.isEmpty(inputText)) {
            edt_user_phone.setText(inputText)
            edt_user_phone.setSelection(inputText.length)
        } else {
            val user = BaseStudentApplication.appContext.user_2
            val phoneNumber = user.phone
            if (!TextUtils.isEmpty(phoneNumber)) {
                edt_user_phone.setText(phoneNumber)
                edt_user_phone.setSelection(phoneNumber.length)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        //短信登录
        btn_sms_login.setOnClickListener(this)
        //重置密码
        btn_reset_password.setOnClickListener(this)
        //图标：密码显示/隐藏
        img_btn_switch.setOnClickListener(this)
        //登录
        btn_login.setOnClickListener(this)
        // 用户授权协议
        txt_agreement.setOnClickListener(this)
        txt_agreement_private.setOnClickListener(this)
        // 监听电话号码输入框
        edt_user_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(
                phoneNum: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val pswContent = edt_password.text.toString()
                // Both watchers apply the same rule, using their own field's new text and the
                // other field's current text, so the button follows the latest edit in either
                // field. For example, an 11-digit phone with a 5-character password keeps it
                // disabled.
                btn_login.isEnabled =
                    LoginHelper.isPhoneCorrect(phoneNum?.toString()) && LoginHelper.isPasswordCorrect(
                        pswContent
                    )
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        // 监听密码输入框
        edt_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(pswContent: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val phoneNum = edt_user_phone.text.toString()
                btn_login.isEnabled =
                    LoginHelper.isPasswordCorrect(pswContent?.toString()) && LoginHelper.isPhoneCorrect(
                        phoneNum
                    )
            }

            override fun afterTextChanged(p0: Editable?) {}
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            //短信登录页面跳转
            R.id.btn_sms_login -> {
                // Swaps this fragment for the SMS login fragment in the same container and carries
                // the trimmed phone over; no back stack entry is added.
                parentFragmentManager.beginTransaction()
                    .apply {
                        replace(
                            R.id.container,
                            SmsLoginFragment(edt_user_phone.text.toString().trim())
                        )
                    }
                    .commit()
            }
            //重置密码
            R.id.btn_reset_password -> {
                // If mContext is null, the click is ignored.
                startActivity(ResetPasswordActivity.createIntent(mContext ?: return))
            }
            //切换显示密码
            R.id.img_btn_switch -> LoginHelper.switchEditTextContentVisible(
                edt_password,
                img_btn_switch
            )
            //登录
            R.id.btn_login -> {
                // The agreement must be ticked before any request is sent; the button's enabled
                // state only covers input lengths.
                if (!checkbox_agree.isChecked) {
                    showToast("请同意示例应用用户服务协议")
                    return
                }
                val phoneNum = edt_user_phone.text.toString()
                val password = edt_password.text.toString()
                // 登录逻辑处理
                LoadingDialog.show(childFragmentManager)
                presenterPassword?.loginWithPassword(phoneNum, password)
            }
            // 用户服务协议
            R.id.txt_agreement -> ARouterLaunch.toWebActivity(
                "http://www.company.example/privacy.html",
                "用户服务协议"
            )
            R.id.txt_agreement_private -> startActivity(
                WebActivity.createIntent(requireContext(), "http://share.company.example/studentSecort/#/", "隐私协议")
            )
        }
    }

    /**
     * 登录成功
     * @param info 返回的用户信息
     */
    override fun loginSuccess(info: LoginBean) {
        LoadingDialog.dismiss(childFragmentManager)
        val user = BaseStudentApplication.appContext.user_2
        // Phone and sid are saved before the card query, so they are set even if that query fails.
        user.phone = edt_user_phone.text.toString()
        user.userId = info.sid
        LearnTask().checkLearnTaskCardStatus(info.sid, this, object : LearnTask.LearnTaskCard {
            override fun setLearnTaskCard(result: LearnTaskCardBean) {
                user.classId = result.classId.toString()
                user.learnTaskCardStatus = result.isXueTaskFlowCard
                ARouterLaunch.toMainActivity()
                BaseStudentApplication.appContext.initPushSDK()
                activity?.finish()
            }

            override fun setLearnTaskCardFailed(exception: ApiException) {
                // The failure path stores -1 in place of the fetched flag and leaves classId
                // unchanged. Otherwise both branches open the main screen, initialise push and
                // close the host activity.
                user.learnTaskCardStatus = -1
                ARouterLaunch.toMainActivity()
                BaseStudentApplication.appContext.initPushSDK()
                activity?.finish()
            }
        })
    }

    /**
     * 登录失败
     * @param ex api异常
     */
    override fun loginFailed(ex: ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        // Falls back to a fixed text when the exception carries no message.
        showToast(ex.message ?: "登录失败")
    }

    override fun onDestroy() {
        // Cancels any pending login request through the presenter before the base teardown.
        presenterPassword?.unSubscribe()
        super.onDestroy()
    }

    private var presenterPassword: PasswordLoginPresenter? = null
}
