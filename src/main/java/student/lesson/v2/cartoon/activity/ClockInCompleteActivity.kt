/*
 * Shows the result of a finished reading check-in: a day title and day counter, the star rating,
 * the teacher's comment and a replay of the recorded answers. initData reads the ids from the
 * launch intent and the signed-in user id. initView then requests the record from
 * FinishBookPresenter, which answers through loadFinishBookSuccess or loadFailed. When a comment
 * is shown and the intent carries lookStatus, the presenter is also asked to mark it as seen, and
 * the presenter is unsubscribed in onDestroy.
 */
package student.lesson.v2.cartoon.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication

import student.lesson.R
import student.lesson.v2.cartoon.beans.FinishBookBean
import student.lesson.v2.cartoon.fragment.CompleteReadFragment
import student.lesson.v2.cartoon.presenter.FinishBookEntente
import student.lesson.v2.cartoon.presenter.FinishBookPresenter

/**
 * 打卡完成：当天读过的绘本回放、星级与老师点评
 */
class ClockInCompleteActivity : BaseActivity(), FinishBookEntente.FinishBookIView {

    companion object {
        /**
         * The keys written here pair with the extras read in initData and initView.
         */
        fun createIntent(context: Context, classId: Int, bookId: String?, studentUid: String?, teacherActivityId: String?,
                         partImg: String?, activityId: String?, currentDay: Int, isFromMap: Boolean,
                         isCompleteAll: Boolean, sumDay: Int): Intent {
            return Intent(context, ClockInCompleteActivity::class.java).apply {
                putExtra("classId", classId)
                putExtra("bookId", bookId)
                putExtra("studentUid", studentUid)
                putExtra("teacherActivityId", teacherActivityId)
                putExtra("partImg", partImg)
                putExtra("activityId", activityId)
                putExtra("currentDay", currentDay)
                putExtra("isFromMap", isFromMap)
                putExtra("isCompleteAll", isCompleteAll)
                putExtra("sumDay", sumDay)
            }
        }
    }

    private var classId = 0
    private var bookId = ""
    private var studentUid = ""
    private var teacherActivityId = ""
    private var sid = ""
    private var presenter: FinishBookPresenter? = null

    override fun getLayoutId(): Int = R.layout.sl_activity_clock_in_complete

    override fun initData() {
        classId = intent.getIntExtra("classId", 0)
        bookId = intent.getStringExtra("bookId") ?: ""
        studentUid = intent.getStringExtra("studentUid") ?: ""
        teacherActivityId = intent.getStringExtra("teacherActivityId") ?: ""
        // A missing user id becomes an empty string, which is then passed as sid to both presenter
        // calls.
        sid = BaseStudentApplication.getAppContext().user.getUserId() ?: ""
        presenter = FinishBookPresenter(this)
    }

    override fun initView() {
        val currentDay = intent.getIntExtra("currentDay", 0)
        val sumDay = intent.getIntExtra("sumDay", 0)
        findViewById<TextView>(R.id.txt_title).text =
            if (intent.getBooleanExtra("isCompleteAll", false)) "恭喜完成全部打卡" else "第${currentDay}天打卡完成"
        findViewById<TextView>(R.id.txt_day).text = "$currentDay/$sumDay"
        presenter?.getStudentFinishBook(sid, classId, bookId, studentUid, teacherActivityId)
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
    }

    override fun loadFinishBookSuccess(finishBookBean: FinishBookBean?) {
        // A null record leaves the page as it was.
        finishBookBean ?: return
        // Negative star counts are clamped to 0 because String.repeat rejects a negative count; a
        // star value of 3 gives three stars.
        findViewById<TextView>(R.id.txt_star).text = "★".repeat(finishBookBean.star.coerceAtLeast(0))
        val comments = findViewById<TextView>(R.id.txt_teacher_comments)
        if (finishBookBean.teacherComments.isNotEmpty()) {
            comments.visibility = View.VISIBLE
            comments.text = "${finishBookBean.teacherName}：${finishBookBean.teacherComments}"
            // 未查看的点评，打开即标记为已查看
            if (intent.hasExtra("lookStatus")) {
                presenter?.updateLookStatus(sid, classId, bookId, studentUid, teacherActivityId)
            }
        } else {
            comments.visibility = View.GONE
        }
        // The fragment is added only when frame_content is empty, so a second success callback, or
        // a fragment restored after recreation, is not replaced.
        if (finishBookBean.answerJson.isNotEmpty() && supportFragmentManager.findFragmentById(R.id.frame_content) == null) {
            val fragment = CompleteReadFragment()
            // The answer JSON goes in through setData, while the ids go in as arguments.
            fragment.setData(finishBookBean.answerJson)
            fragment.arguments = Bundle().apply {
                putInt("classId", classId)
                putString("bookId", bookId)
                putString("studentUid", studentUid)
                putString("teacherActivityId", teacherActivityId)
            }
            supportFragmentManager.beginTransaction().replace(R.id.frame_content, fragment).commit()
        }
    }

    override fun loadFailed(ex: ApiException) {
        // Falls back to a fixed message when the exception has no message.
        showToast(ex.message ?: "加载失败")
    }

    override fun updateLookStatusSuccess() {
    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
