/*
 * Hosts the forgot-password flow. It shows the back button and a fixed title, places
 * ResetPasswordFirstFragment into the container, and finishes when back is tapped. initData is
 * empty, and createIntent builds the explicit intent that opens this screen.
 */
package student.user.v2.pwd.reset

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.LayoutRes
import lib.common.base.v2.BaseActivity
import student.user.R

class ResetPasswordActivity : BaseActivity() {

    @LayoutRes
    override fun getLayoutId() = R.layout.su_activity_fragment_container

    override fun initView() {

        val imgButton = findViewById<ImageButton>(R.id.img_back)
        imgButton.visibility = View.VISIBLE

        val textTitle = findViewById<TextView>(R.id.txt_title)
        textTitle.text = "忘记密码"


        val transaction = supportFragmentManager.beginTransaction()
        // The null check stops a recreated activity, whose fragment manager has already restored
        // the fragment, from adding a second copy. The empty transaction is still committed.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) transaction.add(R.id.container, ResetPasswordFirstFragment())
        transaction.commit()
    }

    override fun initListener() {
        super.initListener()

        val imgButton = findViewById<ImageButton>(R.id.img_back)
        imgButton.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    companion object {

        fun createIntent(context: Context): Intent {

            return Intent(context, ResetPasswordActivity::class.java)
        }
    }
}
