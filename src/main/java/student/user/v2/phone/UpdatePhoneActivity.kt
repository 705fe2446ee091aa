/*
 * Hosts the phone-number change flow in one fragment container. It sets a bold title and places
 * UpdatePhoneFirstFragment when the container is empty. The back button finishes the activity. The
 * fragments then swap each other inside R.id.container, and the second one ends the activity with
 * a result.
 */
package student.user.v2.phone

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.widget.ImageButton
import android.widget.TextView

import lib.common.base.v2.BaseActivity

import student.user.R

class UpdatePhoneActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UpdatePhoneActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.su_activity_fragment_container

    override fun initData() {
        findViewById<TextView>(R.id.txt_title).apply {
            text = "修改手机号"
            setTypeface(null, Typeface.BOLD)
        }
    }

    override fun initView() {
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so adding only when it is empty avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) supportFragmentManager.beginTransaction()
            .add(R.id.container, UpdatePhoneFirstFragment())
            .commit()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { finish() }
    }
}
