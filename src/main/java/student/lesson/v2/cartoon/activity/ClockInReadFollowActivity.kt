/*
 * Shows one picture-book reading task for a daily clock-in activity and submits the student's
 * result. createIntent packs the task's ids and day counters into extras, and initData unpacks
 * them, derives homeworkId and asks ActivityBookPresenter to load the book. The presenter answers
 * through the BookIView callbacks. loadBookSuccess turns the pages into CartoonBean items and
 * hosts Part23Fragment in frame_activity. submitResult sends the answers, and submitSuccess opens
 * ClockInCompleteActivity and closes this screen. Back presses go to the hosted fragment first,
 * then to an exit confirmation dialog.
 */
package student.lesson.v2.cartoon.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.utils.MD5Util
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.lesson.R
import student.lesson.improve.dialog.LearnExitConfirmDialog
import student.lesson.v2.cartoon.beans.ActivityBookBean
import student.lesson.v2.cartoon.presenter.ActivityBookPresenter
import student.lesson.v2.cartoon.presenter.BookEntente
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.listener.OnBackPressListener
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.v2.learn.practice.fragment.cartoon_book.CartoonBean
import student.lesson.v2.learn.practice.fragment.cartoon_book.Part23Fragment

class ClockInReadFollowActivity : BaseActivity(), LearnExitConfirmDialog.OnConfirmListener, BookEntente.BookIView {

    private var presenter: ActivityBookPresenter? = null
    private var classId = 0
    private var mBookId: String? = null
    private var studentUid: String? = null//学生id
    private var teacherActivityId: String? = null//老师活动id
    private var activityId: String? = null//任务id

    private var partImg: String? = null//图片
    private var sid: String? = null//userid
    private var homeworkId: String? = null // 生成唯一id

    private var currentDay: Int = 0 // 第几天完成的任务
    private var sumDay: Int = 0 // 总共几天完成任务

    private var fragment: Part23Fragment? = null
    private var dialogReadingList: MutableList<CartoonBean> = mutableListOf()//绘本阅读列表
    private var status = -1 // 状态
    private val txt_title by lazy { findViewById<TextView>(R.id.txt_title) }
    private val frame_activity by lazy { findViewById<FrameLayout>(R.id.frame_activity) }
    private val page_loading by lazy { findViewById<LoadingStatusView>(R.id.loadingView) }
    private val img_back by lazy { findViewById<ImageButton>(R.id.img_back) }

    companion object {
        /**
         * Every extra key written here must match the key read in initData, and each day counter
         * is passed on unchanged to the completion screen.
         */
        fun createIntent(context: Context,
                         status: Int,
                         classId: Int,
                         bookId: String?,
                         studentUid: String?,
                         activityId: String?,
                         teacherActivityId: String?,
                         partImg: String?,
                         currentDay: Int,
                         sumDay: Int
        ): Intent {
            return Intent(context, ClockInReadFollowActivity::class.java).apply {
                putExtra("status", status)
                putExtra("classId", classId)
                putExtra("bookId", bookId)
                putExtra("studentUid", studentUid)
                putExtra("activityId", activityId)
                putExtra("teacherActivityId", teacherActivityId)
                putExtra("partImg", partImg) // 背景
                putExtra("currentDay", currentDay) // 第几天打卡
                putExtra("sumDay", sumDay) // 总天数
            }
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_activities_book
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // Everything, including creating the presenter, happens only when extras exist. Without
        // extras the presenter stays null, so no load starts and later retry, update and submit
        // calls do nothing.
        intent.extras?.let {
            classId = it.getInt("classId")
            mBookId = it.getString("bookId")
            studentUid = it.getString("studentUid")
            teacherActivityId = it.getString("teacherActivityId")
            partImg = it.getString("partImg")
            activityId = it.getString("activityId")
            status = it.getInt("status")

            currentDay = it.getInt("currentDay")
            sumDay = it.getInt("sumDay")

            // Kotlin's nullable String plus turns a null part into the text "null", so a missing
            // id still yields a hash rather than an exception.
            homeworkId = MD5Util.generateMD5Str(studentUid + teacherActivityId + mBookId)
            sid = BaseStudentApplication.getAppContext().user_2.userId
            presenter = ActivityBookPresenter(this)

            // The content frame stays hidden while the loading view shows. loadBookSuccess
            // reverses both.
            frame_activity.visibility = View.GONE
            // 加载中
            page_loading.setStatusType(LoadingStatusView.NETWORK_LOADING)

            presenter?.getActivityBook(
                sid,
                classId,
                mBookId,
                studentUid,
                teacherActivityId
            )

        }

    }

    override fun initView() {
        // 初始化title
        txt_title.text = "绘本阅读"
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        img_back.setOnClickListener { onBackPressed() }
        // Tapping the loading view repeats the same request, which lets a failed load shown by
        // loadFailed be retried.
        page_loading.setOnClickListener {
            // 初始化数据
            presenter?.getActivityBook(
                sid,
                classId,
                mBookId,
                studentUid,
                teacherActivityId
            )
        }
    }

    // 更新状态
    fun updateBookState() {
        presenter?.updateBookState(
            sid,
            classId,
            mBookId,
            studentUid,
            teacherActivityId
        )
    }

    // 提交绘本
    fun submitResult(answerJson: String, averageScore: Int) {
        presenter?.submitBook(
            sid,
            classId,
            mBookId,
            studentUid,
            teacherActivityId,
            activityId,
            answerJson,
            averageScore
        )
    }

    override fun loadBookSuccess(result: ActivityBookBean) {
        // 加载完成
        page_loading.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        frame_activity.visibility = View.VISIBLE
        // Each page maps its audio, text, id and picture into a CartoonBean, with 0 and null in
        // the last two fields. Items are appended to the existing list, not to a fresh one.
        result.dataList.forEach { bean ->
            val mInnerBean = CartoonBean(
                bean.mp3Ur,
                bean.word,
                bean.id,
                bean.picUrl,
                0,
                null
            )
            dialogReadingList.add(mInnerBean)
        }
        showFragment()

    }

    /**显示绘本阅读*/
    private fun showFragment() {
        // The third argument is true only for status 3 or 4. For example, status 2 passes false.
        fragment = Part23Fragment.newInstance(
            dialogReadingList,
            partImg,
            status == 3 || status == 4,
            true
        )

        // This adds to the bundle that newInstance created. If newInstance set no arguments, the
        // safe call skips it and the fragment gets no practiceArguments. homeworkId is the only
        // value here that is not a constant.
        fragment?.arguments?.putParcelable(
            "practiceArguments", PracticeArguments(
                0,
                0,
                0,
                true,
                homeworkId,
                0
            )
        )

        // replace swaps out any fragment already in frame_activity, so a second successful load
        // leaves a single fragment.
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.frame_activity,
                fragment!!
            )
            commit()
        }
    }

    override fun updateSuccess() {
        // The update callback only prints the status and changes no screen state.
        System.out.println(status)
    }

    /**
     * The flag currentDay == sumDay is true on the last day. For example, day 7 of 7 passes true
     * and day 3 of 7 passes false. finish removes this screen from the back stack after the new
     * one starts.
     */
    override fun submitSuccess() {
        // 跳转完成界面
        startActivity(
            ClockInCompleteActivity.createIntent(
                this@ClockInReadFollowActivity,
                classId,
                mBookId,
                studentUid,
                teacherActivityId,
                partImg,
                activityId,
                currentDay,
                false,
                currentDay == sumDay,
                sumDay
            )
        )
        finish()
    }

    override fun loadFailed(ex: ApiException) {
        page_loading.setApiExceptionStatus(ex)
    }


    /**
     * The back button in the title bar also lands here. A fragment implementing
     * OnBackPressListener that returns true consumes the press, for example to close its own
     * popup, and no dialog appears.
     */
    override fun onBackPressed() {
        //先检查fragment 没有 弹窗
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_activity)
        if (fragment is OnBackPressListener) {
            if (fragment.onBackPress()) {
                return
            }
        }
        val content = "确定退出？"
        LearnExitConfirmDialog.show(
            supportFragmentManager,
            content,
            this@ClockInReadFollowActivity
        )

    }

    /**
     * RESULT_OK is set before finishing, so the caller sees it even when the user leaves early.
     * Progress is saved only if the hosted fragment is an AbstractPracticeFragment.
     */
    override fun onConfirm() {
        //确定退出
        setResult(Activity.RESULT_OK)
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_activity)
        if (fragment is AbstractPracticeFragment) {
            fragment.saveLearnProject()
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing drops pending presenter requests so their callbacks do not reach a
        // destroyed activity.
        presenter?.unSubscribe()
    }

    // 更新标题
    fun setTitleContent(title: String) {
        // This lets the hosted fragment replace the fixed title set in initView.
        txt_title.text = title
    }
}
