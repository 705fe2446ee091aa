/*
 * A static screen showing the dinuo_banner layout under a transparent status bar, with a fixed
 * title and a back arrow that finishes the activity; initialized has no work.
 */
package student.grade.activities

import android.widget.ImageView
import android.widget.TextView
import ib.common.base.StatusBarUtil
import lib.common.base.BaseActivity
import student.grade.R

class DinuoBannerActivity: BaseActivity() {
    override fun getLayoutID() = R.layout.dinuo_banner

    override fun setupViews() {

        StatusBarUtil.transparentStatusBar(this)

        findViewById<TextView>(R.id.tvTopTitle).text = "定制教材"
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener {
            finish()
        }

    }

    override fun initialized() {

    }

}
