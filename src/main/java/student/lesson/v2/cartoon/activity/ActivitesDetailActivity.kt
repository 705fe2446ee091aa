/*
 * Shows one activity's details and lets the student start it. initData copies ids from the intent
 * extras, creates the presenter and requests the detail. The presenter answers through
 * loadDetailSuccess, joinSuccess or loadFailed. A successful join opens the clock-in map with the
 * same ids and closes this screen.
 */
package student.lesson.v2.cartoon.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_activites_detail.*

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.utils.DateUtils

import lib.common.views.LoadingStatusView
import student.lesson.R
import student.lesson.v2.cartoon.beans.ActivityDetailBean
import student.lesson.v2.cartoon.presenter.ActivityDetailView
import student.lesson.v2.cartoon.presenter.ActivityPresenter

class ActivitesDetailActivity : BaseActivity(), ActivityDetailView, View.OnClickListener {
    private var presenter:ActivityPresenter?=null
    private var teacherActivityId="" //老师开启的活动id
    private var activityId="" //学生活动id
    private var studentUid=""
    private var teacherUid=""
    private var sid=""
    private var classId=0
    override fun getLayoutId(): Int {
        return R.layout.activity_activites_detail
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text="活动详情"
        img_back.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val bundle=intent.extras
        // Without extras nothing is loaded and presenter stays null, so button and retry taps do
        // nothing.
        bundle?.run {
            sid= bundle.getString("sid") ?: ""
            classId=bundle.getInt("classId")
            studentUid=bundle.getString("studentUid") ?: ""
            teacherUid=bundle.getString("teacherUid") ?: ""
            activityId=bundle.getString("activityId") ?: ""
            teacherActivityId=bundle.getString("teacherActivityId") ?: ""
            (bundle.getString("btnOpenIsGone") ?: "").run {
                // Any non-empty value hides the button and zeroes the scroll view's bottom margin,
                // so the content takes the freed space. The margin changes only under a
                // CoordinatorLayout.
                if(this.isNotEmpty()){
                    btn_open_activity.visibility=View.GONE
                    val layoutParams=scrollView.layoutParams
                    if(layoutParams is CoordinatorLayout.LayoutParams){
                        layoutParams.bottomMargin=0
                        scrollView.layoutParams=layoutParams
                    }

                }
            }
            presenter= ActivityPresenter(this@ActivitesDetailActivity)
            // The loading state is set before the request. Tapping the loading view repeats the
            // same request.
            loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
            presenter?.getActivityDetail(teacherActivityId, sid, studentUid)

        }
    }

    override fun initListener() {
        super.initListener()
        btn_open_activity.setOnClickListener(this)
        loading_view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back ->finish()
            R.id.btn_open_activity->{
                showLoading()
                presenter?.getJoinActivity(sid,studentUid,classId, teacherActivityId,teacherUid,activityId)
            }
            R.id.loading_view ->{
                presenter?.getActivityDetail(teacherActivityId, sid, studentUid)
            }
        }
    }

    override fun loadDetailSuccess(data: ActivityDetailBean) {
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        scrollView.visibility=View.VISIBLE
        val detailShowTime= StringBuilder()
        val mumList= mutableListOf("年","月","日")
        var index=0
        // Each dash-separated part of the start date gets the next year, month or day suffix, so
        // A-B-C becomes A年B月C日. Dates must have at most three parts.
        data.startTime.split("-").forEach {
            detailShowTime.append(it).append(mumList[index])
            index++
        }
        detailShowTime.append("-")
        index=0
        // The end date is formatted the same way after a dash, giving A年B月C日-D年E月F日.
        data.endTime.split("-").forEach {
            detailShowTime.append(it).append(mumList[index])
            index++
        }
        //true 已开始
        val start= DateUtils.compareIsMoreThanCurrentDate(data.startTime)
        //true 已经结束
        val end= DateUtils.compareIsMoreThanCurrentDate(data.endTime)
        //活动已经结束
        if(end) {
            // End is tested before start, so an activity that has ended shows this text even
            // though it has also started.
            btn_open_activity.text="活动已经结束啦！"
        }else if(start){
            //活动已开始
            btn_open_activity.text="开启活动"
            // This is the only branch here that enables the button.
            btn_open_activity.isEnabled=true
        }else{
            //待开启
            val dateFormat= SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Stays null if the start text does not parse as yyyy-MM-dd, and the raw start text is
            // shown instead.
            var startDate:Date?=null
            try {
                startDate=dateFormat.parse(data.startTime)
            } catch (e:ParseException) {
            }
            if(startDate==null){
                btn_open_activity.text="活动于${data.startTime}开启"
            }else{
                //距离活动还有
                val time=startDate.time-Date().time
                // The gap is the number of milliseconds from now until midnight of the start day
                // in the device time zone. DateUtils turns it into days, hours and minutes.
                btn_open_activity.text="距离活动开始"+ DateUtils.getDayHoursMinutes(time, null)
            }
        }

        txt_detail_time.text=detailShowTime.toString()
        txt_detail_text.text=data.activityDetail
        ImageLoader.loadImage(this,img_detail,data.detailPicUrl)

    }

    override fun joinSuccess() {
        dismissLoading()
        startActivity(ClockInMapActivity.createIntent(this,classId,studentUid,teacherUid,activityId,teacherActivityId))
        // The result is set before finish, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun loadFailed(ex: ApiException) {
        dismissLoading()
        // Every reported failure gets the same failed-to-open toast.
        showToast("开启活动失败")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unSubscribe()
    }
}
