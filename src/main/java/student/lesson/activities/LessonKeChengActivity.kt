/*
 * Course screen that shows the current textbook and links to the exam, textbook unlock, level
 * selection and lesson detail screens. initialized creates a LessonSelectPresenter and asks it to
 * update the first lesson status. The IView callbacks updateFirstData and updateLessonList then
 * set view visibility and fill the shared mSkipData. onClick and onItemClick read that
 * SkipLessonData and mType to decide what to launch and what to pass as ENTER_DATA, so their data
 * is only complete after updateFirstData has run.
 */
package student.lesson.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import java.io.Serializable
import java.util.ArrayList

import lib.common.base.BaseFragment
import lib.student.assister.GuidePopup
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.GuideUtil

import student.lesson.R
import student.lesson.beans.LessonStatusBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonSelectEntente
import student.lesson.fragment.LessonListFragment
import student.lesson.presenters.LessonSelectPresenter

//课程
@Route(path = "/lesson/kecheng/f")
class LessonKeChengActivity : BaseStudentActivity<LessonSelectEntente.IView, LessonSelectPresenter>(),
        LessonSelectEntente.IView, View.OnClickListener, LessonListFragment.ListActionListener {

    /**
     * Holds data.type from updateFirstData and stays -1 until then. onClick reads it to block the
     * textbook unlock.
     */
    private var mType = -1 //类型，0和4为没加入班级
    private var mActivity: LessonKeChengActivity? = null
    private lateinit var mSkipData: SkipLessonData
    /**
     * These are the request codes passed to toActivity: 9 when opening lesson detail and 8 when
     * opening textbook unlock.
     */
    private val REQUEST_LEARN = 9
    private val REQUEST_UNLOCK = 8

    override fun onLoadListData(fragment: BaseFragment) {
        super.onLoadListData(fragment)
    }

    override fun onUpdateListData(fragment: BaseFragment) {
        super.onUpdateListData(fragment)
    }

    override fun getLayoutID(): Int = R.layout.sl_activity_lesson_kecheng

    override fun setupViews() {
        findViewById<TextView>(R.id.tvBookName).text = "当前教材: "
        findViewById<ImageView>(R.id.ivBook).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llLesson).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAddBook).visibility = View.GONE
    }

    override fun initialized() {
        // Starts with empty strings so that the click handlers always have an object to write into
        // and send. bookId and levelId are filled in later by updateFirstData.
        mSkipData = SkipLessonData("", "")
        mPresenter = LessonSelectPresenter(this)
        mPresenter.updateFirstLessonStatus()
    }

    /**
     * Hides all three book views first, so each call shows only what the new type allows. Types 0
     * and 4 show llAddBook and ivBook, 1 shows only llAddBook, 3 only llLesson, 5 ivBook and
     * llAddBook, and 7 ivBook and llLesson. Any other type leaves all three hidden. The exam entry
     * appears only when classLevelId is 13 through 16 inclusive.
     */
    override fun updateFirstData(data: SkipLessonData) {
        findViewById<ImageView>(R.id.ivBook).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llLesson).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAddBook).visibility = View.GONE
        val mUser2 = BaseStudentApplication.appContext.user_2
        if (mUser2.classLevelId in 13..16) {
            findViewById<TextView>(R.id.tvExam).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvExam).text = "中考"
        } else {
            findViewById<TextView>(R.id.tvExam).visibility = View.GONE
        }
        mType = data.type
        when (mType) {
            0, 4 -> {
                findViewById<LinearLayout>(R.id.llAddBook).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBook).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<LinearLayout>(R.id.llAddBook).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<LinearLayout>(R.id.llLesson).visibility = View.VISIBLE
            }
            5 -> {
                findViewById<ImageView>(R.id.ivBook).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAddBook).visibility = View.VISIBLE
            }
            7 -> {
                findViewById<ImageView>(R.id.ivBook).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLesson).visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.tvBookName).text = "当前教材: " + data.lessonName
        mSkipData.bookId = data.bookId
        mSkipData.levelId = data.levelId
    }

    /**
     * Ignores the list it is given and only shows the no-grade guide popup, anchored on kechengli.
     */
    override fun updateLessonList(data: ArrayList<LessonStatusBean>) {
        GuideUtil.showNoGradePop(this, findViewById<LinearLayout>(R.id.kechengli), GuidePopup.LESSON)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //中考
            R.id.tvExam -> toActivity(MiddleExamActivity::class.java)
            //添加教材
            R.id.btnAddBook -> {
                if (mType == 0 || mType == 4)
                    toast("请先加入班级,才能解锁教材哦～")
                else{
                    var bundle = Bundle()
                    bundle.putSerializable("ENTER_DATA", mSkipData as Serializable)
                    toActivity(LevelDetailActivity::class.java, bundle, REQUEST_UNLOCK)
                }
            }
            //更换册数
            R.id.ivBook -> toActivity(LevelSelectActivity::class.java)
        }
    }

    override fun onItemClick(data: LessonStatusBean, fragment: BaseFragment) {
        // A locked lesson stops here with a toast. Otherwise the lesson's id and name are written
        // into the shared mSkipData before it is sent to LessonDetailActivity.
        if (!data.isOpen) {
            toast("学习完上个课程才能解锁哦～")
            return
        }
        var bundle = Bundle()
        mSkipData.textId = data.lessonId
        mSkipData.lessonName = data.lessonName
        bundle.putSerializable("ENTER_DATA", mSkipData as Serializable)
        toActivity(LessonDetailActivity::class.java, bundle, REQUEST_LEARN)
    }
}
