/*
 * Shows the "About" screen, with a back button, a link to feedback and an app name and version
 * line. Both labels are set once in setupViews.
 */
package student.user.activities

import android.view.View
import android.widget.TextView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.su_activity_userabout.*

import lib.common.utils.AppTool
import lib.student.base.BaseStudentActivity

import student.user.R

class UserAboutActivity : BaseStudentActivity() {

    override fun getLayoutID(): Int {
        return R.layout.su_activity_userabout
    }

    override fun initialized() {

    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "关于"
        ivTopBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish();
            }
        });
        rlFeedBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toActivity(FeedBackActivity::class.java);
            }
        });
        var version = AppTool.getAppName(this) + " ";
        // For an app name "App" and version "1.2", the label reads "App V1.2 ", including the
        // trailing space.
        tvAppVersion.text =   version+ "V" + AppTool.getVersionName(this)+" ";
    }

}
