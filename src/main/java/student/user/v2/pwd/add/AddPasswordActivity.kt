/*
 * Hosts the add-password flow: it hides the back button, shows a bold title and puts
 * AddPasswordFirstFragment in the container, which the fragments later replace or finish.
 */
package student.user.v2.pwd.add

import android.graphics.Typeface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import lib.common.base.v2.BaseActivity
import student.user.R

@Route(path = "/user/pwd/add")
class AddPasswordActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.su_activity_fragment_container

    override fun initView() {
        findViewById<ImageButton>(R.id.img_back).visibility = View.GONE
        findViewById<TextView>(R.id.txt_title).text = "完善密码"
        findViewById<TextView>(R.id.txt_title).setTypeface(null, Typeface.BOLD)

        supportFragmentManager.beginTransaction().let {
            // Adding only when the container is empty prevents stacking a second first step over a
            // fragment restored after recreation.
            if (supportFragmentManager.findFragmentById(R.id.container) == null) it.add(R.id.container, AddPasswordFirstFragment())
            it.commit()
        }
    }

    override fun initData() {
    }

    /**
     * Left empty so the back key cannot leave the flow; only skip or a successful save closes the
     * activity.
     */
    override fun onBackPressed() {
    }
}
