/*
 * Runs the second step, setting a new password either in the add flow or, when created with
 * isResetPassword true, as a reset with the skip button hidden. createInstance stores the mode and
 * phone in the arguments, and initData reads them back before building AddResetPasswordPresenter.
 * Save is enabled only while both fields pass LoginHelper.isPasswordCorrect, and on click the
 * format and equality are checked again before addOrResetPassword is sent. Success finishes the
 * activity; failure shows the server message or a fallback for the current mode.
 */
package student.user.v2.pwd.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import student.user.R
import student.user.v2.login.LoginHelper

class AddPasswordSecondFragment : BaseViewFragment(), View.OnClickListener, SecondContract.AddResetPasswordView {

    private var userPhone: String? = null
    private var presenter: AddResetPasswordPresenter? = null
    private var isResetPassword: Boolean = false

    companion object {
        /**
         * Values in the arguments Bundle survive fragment recreation, unlike constructor
         * parameters, so the mode and phone travel there.
         */
        fun createInstance(isResetPassword: Boolean, userPhone: String?): AddPasswordSecondFragment {
            val fragment = AddPasswordSecondFragment()
            val bundle = Bundle()
            bundle.putBoolean("isResetPassword", isResetPassword)
            bundle.putString("userPhone", userPhone)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.su_fragment_add_password_second

    override fun initData() {
        // Missing arguments fall back to add mode and a null phone.
        isResetPassword = arguments?.getBoolean("isResetPassword") ?: false
        userPhone = arguments?.getString("userPhone")
        presenter = AddResetPasswordPresenter(this)
    }

    override fun initView() {
        if (isResetPassword) {
            requireView().findViewById<Button>(R.id.btn_skip).visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_skip).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_switch).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_switch_again).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.edt_new_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each watcher reads the other field, so the button reflects both fields whichever
                // one is edited. For example, a valid new password with an empty confirm field
                // keeps save disabled.
                val psw = requireView().findViewById<EditText>(R.id.edt_new_password_confirm).text.toString()
                requireView().findViewById<Button>(R.id.btn_save).isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(psw)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        requireView().findViewById<EditText>(R.id.edt_new_password_confirm).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val psw = requireView().findViewById<EditText>(R.id.edt_new_password).text.toString()
                requireView().findViewById<Button>(R.id.btn_save).isEnabled = LoginHelper.isPasswordCorrect(s?.toString()) && LoginHelper.isPasswordCorrect(psw)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_skip -> {
                activity?.finish()
            }
            R.id.btn_save -> {
                val pwd = requireView().findViewById<EditText>(R.id.edt_new_password).text.toString()
                val pwdDouble = requireView().findViewById<EditText>(R.id.edt_new_password_confirm).text.toString()
                // isPasswordFormatCorrect is checked only here and only on the first field; the
                // confirm field just has to match it.
                if (!LoginHelper.isPasswordFormatCorrect(pwd)) {
                    showToast(getString(R.string.tu_password_format_wrong_tips))
                    return
                }
                if (pwd != pwdDouble) {
                    showToast(getString(R.string.tu_new_password_old_password_different))
                    return
                }
                // The userId comes from the app's current user, while the phone comes from the
                // fragment arguments.
                val user = BaseStudentApplication.getAppContext().user_2
                showLoading()
                // The loading indicator is closed again in success or failed.
                presenter?.addOrResetPassword(user.userId, userPhone, pwd)
            }
            R.id.img_btn_switch -> {
                // Each toggle button switches only its own field, so the two fields' visibility
                // changes independently.
                LoginHelper.switchEditTextContentVisible(requireView().findViewById<EditText>(R.id.edt_new_password), requireView().findViewById<ImageButton>(R.id.img_btn_switch))
            }
            R.id.img_btn_switch_again -> {
                LoginHelper.switchEditTextContentVisible(requireView().findViewById<EditText>(R.id.edt_new_password_confirm), requireView().findViewById<ImageButton>(R.id.img_btn_switch_again))
            }
        }
    }

    /**
     * Finishing the activity ends the flow in both modes, because no step follows this one.
     */
    override fun success() {
        dismissLoading()
        activity?.finish()
    }

    override fun failed(exception: ApiException) {
        dismissLoading()
        // The fallback text depends on the mode: one failure message for reset, another for add.
        showToast(exception.message ?: if (isResetPassword) "重置密码失败" else "完善密码失败")
    }

    override fun onDestroyView() {
        // Drops a pending addOrResetPassword request so its callbacks don't run after the view is
        // gone.
        presenter?.unSubscribe()
        super.onDestroyView()
    }
}
