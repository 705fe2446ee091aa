/*
 * Decides where the app goes at startup. On first launch it shows three guide pages in a
 * ScrollPageView, and tapping the last page clears the first-launch flag and calls next(). next()
 * sends a user with no id to login. If the stored learn task card status is negative, it first
 * asks LearnTask for the card and saves classId and the status before opening the "/main/a" route.
 * Otherwise it opens that route at once. remoteLogin clears the stored user except phone and user
 * name, then restarts the task at the login route.
 */
package student.main.activities

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import ib.common.base.StatusBarUtil
import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.views.ScrollPageView
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentActivity
import lib.student.base.BaseStudentApplication
import student.main.R
import student.main.beans.SplashBean
import student.user.audioedit.util.ToastUtil
import student.user.v2.login.password.LearnTask
import student.user.v2.user.coin.record.LearnTaskCardBean

class SplashActivity : BaseStudentActivity(), BaseView {
    override fun getLayoutID() = R.layout.sm_activity_splash

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
    }

    override fun initialized() {
        // The flag stays true until the last guide page is tapped, so the guide returns on every
        // start until then.
        if (BaseStudentApplication.appContext.user_2.firstLaunchStatus) {
            val list: ArrayList<SplashBean> = ArrayList()
            list.add(SplashBean(R.drawable.guide_size1_1))
            list.add(SplashBean(R.drawable.guide_size1_2))
            // Only this third bean is marked as the end, so only its image gets a click listener.
            list.add(SplashBean(R.drawable.guide_size1_3, true))
            updateList(list)
        } else
            next()
    }

    private fun updateList(data: ArrayList<SplashBean>) {
        val t = findViewById<ScrollPageView>(R.id.spSplash)
        // bindItem is called once per bean to build that page's view, and the layout is inflated
        // without a parent.
        t.bindViewData(data, object : ScrollPageView.BindItem<SplashBean> {
            override fun bindItem(data: SplashBean): View {
                val view = LayoutInflater.from(this@SplashActivity).inflate(R.layout.sm_item_splash, null)
                val ivSplash = view.findViewById<View>(R.id.ivSplash) as ImageView
                ivSplash.setImageResource(data.iconR)
                // Pages that are not the end get no listener, so tapping them does nothing.
                if (data.isEnd)
                    ivSplash.setOnClickListener {
                        // The flag is cleared before next() so that later launches skip the guide.
                        BaseStudentApplication.appContext.user_2.firstLaunchStatus = false
                        next()
                    }
                return view
            }

        })
    }

    fun next() {
        val user = BaseStudentApplication.appContext.user_2
        val userId = user.userId
        // An empty or null userId means nobody is signed in.
        if (TextUtils.isEmpty(userId)) {
            //进入登录
            ARouterLaunch.toLoginActivity()
            finish()
        } else if (user.learnTaskCardStatus < 0) {
            //未确认学习任务卡过的用户进入主页是走这里的
            val mLearnTaskEngine = LearnTask()
            val callback: LearnTask.LearnTaskCard = object : LearnTask.LearnTaskCard {
                override fun setLearnTaskCard(result: LearnTaskCardBean) {
                    user.classId = result.classId.toString()
                    user.learnTaskCardStatus = result.isXueTaskFlowCard
                    ARouter.getInstance().build("/main/a").navigation()
                    finish()
                }

                override fun setLearnTaskCardFailed(exception: ApiException) {
                    // On failure the status is set to -1, which stays negative so the check
                    // repeats on the next launch, and navigation goes ahead anyway.
                    user.learnTaskCardStatus = -1
                    ARouter.getInstance().build("/main/a").navigation()
                    finish()
                }

            }
            // finish() waits for the callback, so the splash stays open until the request answers.
            mLearnTaskEngine.checkLearnTaskCardStatus(userId, this, callback)
        } else {
            ARouter.getInstance().build("/main/a").navigation()
            finish()
        }
    }

    override fun remoteLogin(msg: String?) {
        // Uses a fixed message when msg is null.
        ToastUtil.showToast(msg ?: "账号在其他地方登录，请重新登录")
        val user = BaseStudentApplication.appContext.user_2
        // Phone and user name are read before clear() and written back afterwards, so they are the
        // only values kept. firstLaunchStatus is also set false so the guide is not shown again.
        val userName = user.usetNameAllSet
                val phone = user.phone
                user.clear()
        user.phone = phone
        user.usetNameAllSet = userName
        user.firstLaunchStatus = false
        // CLEAR_TASK together with NEW_TASK removes the activities already in the task before the
        // login route opens.
        ARouter.getInstance().build("/user/v2/login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
    }

    override fun versionUpgrade(result: String?) {

    }


}
