/*
 * Shows a list of interest activities for one class and sends a tap to either a clock-in map or a
 * detail screen. The class id and title come from the launching intent's extras. initData asks
 * InteresPresenter for the list, which answers through showActivityList or loadActivityFailed.
 * Results fill one ArrayList that the adapter also holds, so updates change it in place and then
 * notify. Returning with RESULT_OK from the detail screen, or tapping the loading view, reloads
 * the same class id.
 */
package student.grade.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.interes_activity_more.*

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.beans.OSSBean
import lib.student.utils.ImmersedStatusbar

import student.grade.R
import student.grade.adapters.ProviewWorksAdapter
import student.grade.beans.MoreActivityBean
import student.grade.ententes.InterestinEntente
import student.grade.presenters.InteresPresenter
import student.lesson.activities.SpaceItemDecoration
import student.lesson.v2.cartoon.activity.ActivitesDetailActivity
import student.lesson.v2.cartoon.activity.ClockInMapActivity

/**
 * 兴趣活动更多
 */
@Route(path = "/cartoon/activity/index")
class Home_MoreInteresting : BaseActivity(), InterestinEntente.IView, ProviewWorksAdapter.OnItemClickLitener {
    override fun getLayoutId(): Int {
        return R.layout.interes_activity_more
    }

    /**
     * Created in initView and handed to ProviewWorksAdapter as its backing list, so it must exist
     * before showActivityList or onItemClick reach it through !!.
     */
    private var adapterList: ArrayList<MoreActivityBean.ResultBean.ActivityListBean>? = null
    private var topView: View? = null
    private lateinit var dubWorksAdapter: ProviewWorksAdapter
    private var classId = ""
    private var title = ""
    private var presenter: InteresPresenter? = null

    override fun initData() {
        // A missing extra or bundle gives "0" for the class id and an empty title, so the request
        // below still runs.
        classId = intent.extras?.getString("ENTER_TEXT") ?: "0"
        title = intent.extras?.getString("title") ?: ""
        presenter = InteresPresenter(this)
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getInteres(classId)
    }

    override fun initView() {
        ImmersedStatusbar.initAfterSetContentView(this, topView)
        StatusBarUtil.setLightMode(this, true)//状态栏浅色调
        topView = findViewById(R.id.inter_liner)
        findViewById<TextView>(R.id.tvTopTitle).text = title
        rlv_me_dub.layoutManager = LinearLayoutManager(applicationContext)
        rlv_me_dub.addItemDecoration(SpaceItemDecoration(0, 10))
        adapterList = ArrayList()
        dubWorksAdapter = ProviewWorksAdapter(adapterList!!, this)
        rlv_me_dub.adapter = dubWorksAdapter
        dubWorksAdapter.setOnItemClickLitener(this)
        ivTopBack.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
        super.initListener()
        // Tapping the status view, for example after an error shown by loadActivityFailed, repeats
        // the same request for the same class id.
        loading_view.setOnClickListener { presenter?.getInteres(classId) }
    }

    override fun loadOssBeanSuccess(data: OSSBean) {
    }

    override fun showActivityList(data: MoreActivityBean.ResultBean) {
        // An empty list only switches the status view to NO_DATA and leaves the adapter's list
        // untouched.
        if (data.activityList.size == 0) {
            loading_view.setStatusType(LoadingStatusView.NO_DATA)
        } else {
            loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
            // The list is cleared and refilled rather than replaced because the adapter keeps a
            // reference to this same instance; notifyDataSetChanged then redraws every row.
            adapterList!!.clear()
            rlv_me_dub.visibility = View.VISIBLE
            adapterList!!.addAll(data.activityList)
            dubWorksAdapter.notifyDataSetChanged()
        }
    }

    override fun loadActivityFailed(ex: ApiException) {
        loading_view.setApiExceptionStatus(ex)
    }

    override fun onItemClick(view: View, position: Int) {
        val item = adapterList!![position]
        val bundle = Bundle()
        // Both target screens receive identical extras: the incoming ENTER_TEXT and title, plus
        // the tapped item's ids.
        bundle.putString("ENTER_TEXT", classId)
        bundle.putString("title", title)
        bundle.putInt("classId", item.classId)
        bundle.putString("sid", item.sid)
        bundle.putString("activityId", item.activityId)
        bundle.putString("studentUid", item.studentUid)
        bundle.putString("teacherActivityId", item.teacherActivityId)
        bundle.putString("teacherUid", item.teacherUid)
        // A studentJoinCount of exactly 1 opens the clock-in map without expecting a result; any
        // other value, such as 0 or 2, opens the detail screen for a result tagged
        // RC_JOIN_ACTIVITY.
        if (item.studentJoinCount == 1) {//打卡
            val intent = Intent(this, ClockInMapActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {//未打卡安排
            val intent = Intent(this, ActivitesDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, RC_JOIN_ACTIVITY)
        }
    }

    companion object {
        /**
         * Request code 0x100 (256) ties the detail screen's result to the reload in
         * onActivityResult.
         */
        const val RC_JOIN_ACTIVITY = 0x100
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code reloads; a cancelled return or a result for
        // another request leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && requestCode == RC_JOIN_ACTIVITY) {
            presenter?.getInteres(classId)
        }
    }
}
