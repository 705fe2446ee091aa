/*
 * Hosts the password login screen: it hides the shared back button because this is an entry page,
 * then places a PasswordLoginFragment with an empty prefill in the container, so the fragment
 * falls back to the stored phone.
 */
package student.user.v2.login

import android.view.View
import android.widget.ImageButton
import com.alibaba.android.arouter.facade.annotation.Route
import lib.common.base.v2.BaseActivity
import student.user.R
import student.user.v2.login.password.PasswordLoginFragment

@Route(path = "/user/v2/login")
class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.su_activity_fragment_container
    }

    override fun initView() {
        //主页面，不需要返回按钮
        findViewById<ImageButton>(R.id.img_back).visibility = View.GONE
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, PasswordLoginFragment(""))
        }.commit()
    }

    override fun initData() {
    }

}
