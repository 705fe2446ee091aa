/*
 * A login screen for account name and password. A click on btnLogin copies both fields into
 * userName and password and passes them to the presenter created in initialized. The presenter
 * answers through the IView callbacks: loginWin opens the main route carrying the typed name, and
 * loginWin2Register sends the user to UserPerfectActivity. Both callbacks finish this screen.
 */
package student.user.activities

import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import lib.student.base.mvp.BaseStudentActivity

import student.user.R
import student.user.ententes.AccountLoginEntente
import student.user.presenters.AccountLoginPresenter

/**
 * 账号登录
 */
@Route(path = "/user/a/accountlogin")
class AccountLoginActivity : BaseStudentActivity<AccountLoginEntente.IView, AccountLoginPresenter>(), AccountLoginEntente.IView, View.OnClickListener {

    /**
     * A single filter instance is shared by both text fields; it keeps nothing between calls
     * except its pattern.
     */
    private val inputFilter = AccountLoginInputFilter()
    /**
     * Kept in fields so that loginWin can forward the name as it was at click time.
     */
    private var userName: String? = null
    private var password: String? = null

    override fun getLayoutID(): Int  = R.layout.su_activity_account_login


    override fun initialized() {
        mPresenter = AccountLoginPresenter(this)
    }

    override fun setupViews() {
        findViewById<Button>(R.id.btnLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "登录"
        // Filters run in array order: the 1000-character limit is applied first, then the
        // character check.
        findViewById<EditText>(R.id.etName).filters = arrayOf(InputFilter.LengthFilter(1000), inputFilter)
        findViewById<EditText>(R.id.etPassword).filters = arrayOf(InputFilter.LengthFilter(1000), inputFilter)
    }

    override fun loginWin() {
        ARouter.getInstance().build("/user/a/main")
                .withString("ENTER_TEXT", userName)
                .withInt("ENTER_INDEX", 0)
                .navigation()

        finish()
    }

    override fun loginWin2Register() {
        showHintText("请完善信息！",false,-1)
        toActivity(UserPerfectActivity ::class.java,null,-1)
        finish()
    }


    override fun onClick(v: View?) {
        // btnLogin is the only view registered with this listener.
        when (v!!.id) {
            R.id.btnLogin -> {
                userName = findViewById<EditText>(R.id.etName)!!.text.toString()
                password = findViewById<EditText>(R.id.etPassword)!!.text.toString()

                mPresenter.loginForAccount(userName, password)
            }

        }
    }


}
