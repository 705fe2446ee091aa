/*
 * Shows a check-in activity as a scrolling day-by-day map and decides what tapping each day does
 * from its status. initData reads the ids from the launch extras and creates the presenter, and
 * onResume asks it for the map on every resume. loadMapSuccess refills the shared mapDataList and
 * sets todayPosition, which the scroll listener, the cursor button and the item-click handler all
 * read. If the activity is started without extras, no presenter is created and every presenter
 * call becomes a no-op. onDestroy unsubscribes the presenter and stops the adapter's animators
 * before calling super.
 */
package student.lesson.v2.cartoon.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import ib.common.base.StatusBarUtil
import kotlinx.android.synthetic.main.activity_activities_map.*
import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import student.lesson.R
import student.lesson.v2.cartoon.adapters.ClockInMapAdapter
import student.lesson.v2.cartoon.beans.ActivityMapBean
import student.lesson.v2.cartoon.beans.DataBean
import student.lesson.v2.cartoon.presenter.ActivityMapPresenter
import student.lesson.v2.cartoon.presenter.ClockInMapView

/**
 * 打卡活动-地图页面
 */
class ClockInMapActivity : BaseActivity(), ClockInMapView, View.OnClickListener {

    private var classId : Int = 0
    private var studentUid : String? = null
    private var teacherUid : String? = null
    private var activityId : String? = null
    private var teacherActivityId : String? = null

    private var sid: String? = null

    /**
     * Index of the "today" item. It stays 0 until a load sets it, and keeps its previous value
     * when a load finds no today item and no fallback applies.
     */
    private var todayPosition : Int = 0

    override fun getLayoutId(): Int = R.layout.activity_activities_map

    private val linearLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this@ClockInMapActivity)
    private var presenter: ActivityMapPresenter? = null

    /**
     * The adapter is given this same list instance in initView, so loadMapSuccess refreshes the
     * map by clearing and refilling it, never by reassigning it.
     */
    private var mapDataList : MutableList<DataBean> = mutableListOf()

    override fun initView() {
        StatusBarUtil.setStatusBarColor(this@ClockInMapActivity, Color.parseColor("#FFBA37"))

        rv_activity_map.layoutManager = linearLayoutManager
        rv_activity_map.adapter = ClockInMapAdapter(mapDataList)

    }

    override fun initData() {
        // sid comes from the logged-in user rather than from the intent; createIntent does not
        // pass it.
        sid = BaseStudentApplication.appContext.user_2.userId
        val bundle = intent.extras
        if (bundle != null) {
            classId = bundle.getInt("classId")
            // A missing string extra becomes an empty string here. If the bundle itself is null,
            // these fields stay null.
            studentUid = bundle.getString("studentUid") ?: ""
            teacherUid = bundle.getString("teacherUid") ?: ""
            teacherActivityId = bundle.getString("teacherActivityId") ?: ""
            activityId = bundle.getString("activityId") ?: ""

            // This is the only place the presenter is created, so it only exists when the intent
            // carried extras.
            presenter =
                    ActivityMapPresenter(this@ClockInMapActivity)
            presenter?.getOss(sid)

            // 加载中
            loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        }

    }

    override fun initListener() {
        ivTopLeft.setOnClickListener(this)
        tvTopRight.setOnClickListener(this)
        img_btn_cursor.setOnClickListener(this)

        // Tapping the loading view (for example after a failure) retries the map request with the
        // same ids.
        loading_view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                presenter?.getActivityMap(sid, studentUid, classId, activityId, teacherActivityId, teacherUid)
            }
        })

        // 监听recycler滚动
        rv_activity_map.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val start: Int = linearLayoutManager.findFirstVisibleItemPosition()
                val last: Int = linearLayoutManager.findLastVisibleItemPosition()
                // The cursor button is hidden only while todayPosition is on screen. For example,
                // with first=3 and last=7, today=5 hides it and today=9 shows it. With an empty
                // list both positions are -1 (NO_POSITION), so the button stays visible.
                img_btn_cursor.visibility = if (start <= todayPosition && last >= todayPosition) View.GONE else View.VISIBLE
            }
        })

        // 条目点击
        (rv_activity_map.adapter as? ClockInMapAdapter)?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val mAdapter = adapter as? ClockInMapAdapter ?: return
                val data : DataBean = mAdapter.getItem(position) ?: return
                // May be null when todayPosition is outside the current list; the status-0 branch
                // checks for that.
                val todayData = mAdapter.getItem(todayPosition)
                // status: 0- 未解锁，未绘画时可点击查看指导示范图; 1- 后续日期绘画状态
                // 2- 可以绘画了，点击进行绘画; 3- 已绘画，点击查看结果; 4- 已完成了，点击查看详情
                when {
                    // The order of the branches matters. Status 4 with no teacher comments is
                    // caught here and opens the read-follow page, so the status-4 branch below
                    // only sees days that have comments.
                    data.status == 2 || data.status == 3
                            || (data.status == 4 && TextUtils.isEmpty(data.teacherComments)) -> {
                        // 可以绘画了，点击进行绘画
                        // 已绘画，点击查看结果
                        // 已完成但还没有老师点评时同样进入跟读页
                        startActivity(ClockInReadFollowActivity.createIntent(
                            this@ClockInMapActivity, data.status, classId, data.id,
                            studentUid, activityId, teacherActivityId, data.bookDayUrl,
                            position + 1, mapDataList.size))
                    }
                    data.status == 4 -> {
                        // 已完成了，点击查看详情
                        if (!TextUtils.isEmpty(data.teacherComments)) {
                            val intents = Intent(
                                this@ClockInMapActivity,
                                ClockInCompleteActivity::class.java)
                            intents.putExtra("status", data.status)
                            intents.putExtra("classId", classId)
                            intents.putExtra("bookId", data.id)
                            intents.putExtra("studentUid", studentUid)
                            intents.putExtra("activityId", activityId)
                            intents.putExtra("teacherActivityId", teacherActivityId)
                            intents.putExtra("partImg", data.bookDayUrl)
                            // Day numbers are 1-based: position 0 is sent as day 1, and sumDay is
                            // the number of days on the map.
                            intents.putExtra("currentDay", position + 1)
                            intents.putExtra("sumDay", mapDataList.size)

                            intents.putExtra("isFromMap", true)
                            // True only for the final item, for example position 9 in a 10-item
                            // map.
                            if ((position + 1) == mapDataList.size) {
                                // 最后一天时
                                intents.putExtra("isCompleteAll", true)
                                intents.putExtra("sumDay", mapDataList.size)
                            }
                            //获取data.teacherComments>0未查看,反之查看了
                            if (data.isLookStatus() == 0 && data.teacherComments.isNotEmpty()) {
                                // The lookStatus extra is only added when the value is 0;
                                // otherwise the extra is absent.
                                intents.putExtra("lookStatus", data.isLookStatus())
                            }
                            startActivity(intents)
                        }
                    }
                    data.status == 1 -> {
                        // 后续日期图标点击
                        showToast("第二天再来打卡吧！")
                    }
                    // The message depends on whether the tapped day comes right after
                    // todayPosition while today is not yet status 4. For example, with today=4 at
                    // status 2, tapping position 5 asks the user to finish the previous task;
                    // tapping position 6 asks them to unlock the previous book.
                    data.status == 0 -> {
                        // 未解锁
                        if (todayPosition == position - 1 && (todayData == null || todayData.status != 4)) {
                            showToast("需要完成上一个绘本任务才能解锁哦!")
                        } else {
                            showToast("需要解锁上一个绘本才能解锁哦！")
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a page started here reloads every day's status.
        // The safe call makes it a no-op when there is no presenter.
        presenter?.getActivityMap(sid, studentUid, classId, activityId, teacherActivityId, teacherUid)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTopLeft -> {
                // 返回
                finish()
            }
            R.id.tvTopRight -> {
                val intent = Intent(this@ClockInMapActivity, ActivitesDetailActivity::class.java)
                intent.putExtra("sid", sid)
                intent.putExtra("classId", classId)
                intent.putExtra("studentUid", studentUid)
                intent.putExtra("teacherUid", teacherUid)
                intent.putExtra("activityId", activityId)
                intent.putExtra("teacherActivityId", teacherActivityId)
                // ActivitesDetailActivity receives this flag as the string "gone", not as a
                // boolean.
                intent.putExtra("btnOpenIsGone", "gone")
                startActivity(intent)
            }
            R.id.img_btn_cursor -> {
                rv_activity_map.scrollToPosition(todayPosition)
            }
        }
    }

    override fun loadMapSuccess(result: ActivityMapBean) {
        val list = result.dataList
        // 隐藏加载状态
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        rv_activity_map.visibility = View.VISIBLE

        // Sets the title from hasLastDays and hasAllDays, for example "坚持打卡3/21天".
        tvTopTitle.text = "坚持打卡${result.hasLastDays}/${result.hasAllDays}天"
        var hasToday = false
        var lastFinishedPos = 0
        // Every bean's isToday flag is reset first. If several days have status 2 or 3, the last
        // one wins because each match overwrites todayPosition. itemStyle alternates by index, so
        // even indexes use the left style and odd indexes use the right style.
        for ((index, bean) in list.withIndex()) {
            bean.isToday = false
            if (bean.status == 2 || bean.status == 3) {
                todayPosition = index
                hasToday = true
                bean.isToday = true
            }else if (bean.status == 1) {
                // 记录最后一个状态为1的绘本
                lastFinishedPos = index
            }
            bean.itemStyle = if (index % 2 == 0) DataBean.STYLE_LEFT else DataBean.STYLE_RIGHT
        }
        // 注意，当没有找到要可以练笔的绘本时，取最后一个状态为1的绘本的前一个位置
        if (!hasToday && list.size > lastFinishedPos - 1 && lastFinishedPos - 1 >= 0) {
            // Fallback when no day has status 2 or 3: the day before the last status-1 day becomes
            // today. For example, status-1 days at 5, 6 and 7 give lastFinishedPos=7, so today is
            // 6. If there is no status-1 day, or it is at index 0, nothing is marked.
            list[lastFinishedPos - 1].isToday = true
            todayPosition = lastFinishedPos - 1
        }
        // The list is copied into the adapter's data only after the today and style flags are set,
        // so one notifyDataSetChanged redraws everything.
        mapDataList.clear()
        mapDataList.addAll(list)
        rv_activity_map.adapter?.notifyDataSetChanged()
    }


    override fun loadFailed(ex: ApiException) {
        // The loading view shows the error state, and the exception message is also shown as a
        // toast when it is present.
        loading_view.setApiExceptionStatus(ex)
        ex.message?.let { showToast(it) }
    }

    companion object {
        /**
         * Puts only the ids read by initData; a null string is stored as a null extra and read
         * back as an empty string.
         */
        fun createIntent(context: Context, classId: Int, studentUid : String?, teacherUid : String?, activityId : String?, teacherActivityId : String?) : Intent {
            val intent = Intent(context, ClockInMapActivity::class.java)
            intent.putExtra("classId", classId)
            intent.putExtra("studentUid", studentUid)
            intent.putExtra("teacherUid", teacherUid)
            intent.putExtra("activityId", activityId)
            intent.putExtra("teacherActivityId", teacherActivityId)
            return intent
        }
    }

    override fun onDestroy() {
        // Releases the presenter and stops the adapter's animators before the activity is torn
        // down.
        presenter?.unSubscribe()
        val adapter = rv_activity_map.adapter
        if (adapter is ClockInMapAdapter) {
            adapter.destroyAnimator()
        }
        super.onDestroy()
    }
}
