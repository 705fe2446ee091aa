/*
 * Lists the lessons of one book and level. The bookId and levelId from the SkipLessonData in the
 * extras go to the presenter, and the presenter's lesson list is shown in a LessonListFragment
 * hosted in flLessonOpen. Tapping an open lesson copies that lesson's id, name, image and content
 * into the shared mSkipData and passes it to the detail screen. The list is loaded in initialized,
 * again on every onResume, and when a REQUEST_LEARN result comes back as RESULT_OK. A header
 * button opens the expand-practice screen for some levels only.
 */
package student.lesson.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sl_activity_lesson_select.*

import lib.common.base.BaseFragment
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.LessonStatusBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonSelectEntente
import student.lesson.fragment.LessonListFragment
import student.lesson.presenters.LessonSelectPresenter
import student.lesson.utils.LessonButtonUtil

/**
 * 说明：课程列表页
 */
class LessonSelectActivity : BaseStudentActivity<LessonSelectEntente.IView,LessonSelectPresenter>(),LessonSelectEntente.IView,View.OnClickListener{

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_lesson_select
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tv_dub_exam_title).text = "趣学教材"
        findViewById<TextView>(R.id.tv_dub_exam_right).text = "拓展练习"

        iv_dub_exam_back.setOnClickListener(this)

        BaseStudentApplication.appContext.user_2

        // 仅 1..16 级且 bookId 为 "1" 时显示拓展练习入口
        if (mSkipData!!.levelId.toInt() in 1..16) {
            if (mSkipData!!.bookId == "1") {
                tv_dub_exam_right.visibility = View.VISIBLE
                tv_dub_exam_right.text = "拓展练习"
            } else {
                tv_dub_exam_right.visibility = View.GONE
            }
        } else {
            tv_dub_exam_right.visibility = View.GONE
        }
        tv_dub_exam_right.setOnClickListener {

            val mBundle = Bundle()
            mBundle.putInt("ENTER_TEXT", 1)
            // The string ids are converted to ints here, so a non-numeric bookId or levelId makes
            // the tap throw.
            mBundle.putInt("bookId", mSkipData!!.bookId.toInt())
            mBundle.putInt("levelId", mSkipData!!.levelId.toInt())
            toActivity(LearnExpandActivity::class.java, mBundle)
        }

        // After the activity is recreated, the fragment already in flLessonOpen is reused instead
        // of adding a second one. The listener is set on both paths, so it always points at this
        // activity instance.
        val restored = supportFragmentManager.findFragmentById(R.id.flLessonOpen) as? LessonListFragment
        mFragment = restored ?: LessonListFragment()
        mFragment.setOnActionListener(object : LessonListFragment.ListActionListener{
            override fun onItemClick(data: LessonStatusBean, fragment: BaseFragment) {
                // Locked lessons are blocked on every tap; the hint is not repeated on a fast
                // double click.
                if (!data.isOpen) {
                    if (!LessonButtonUtil.isFastDoubleClick()) {
                        toast("学习完前面的课程才能解锁呦！")
                    }
                    return
                }
                val mBundle = Bundle()
                // This changes the shared mSkipData in place, so it keeps the fields of the last
                // tapped lesson for later taps and for later reloads.
                mSkipData?.textId = data.lessonId
                mSkipData?.lessonName = data.lessonName
                mSkipData?.lessonImage = data.lessonImg
                mSkipData?.lessonContent = data.lessonContent
                mBundle.putSerializable("ENTER_DATA", mSkipData)
                toActivity(LessonDetailActivity::class.java,mBundle)
            }
        })
        // The add transaction runs only for a newly created fragment, because a restored one is
        // already attached.
        if (restored == null) {
            val mTran = supportFragmentManager.beginTransaction()
            mTran.add(R.id.flLessonOpen,mFragment)
            // commitAllowingStateLoss lets the fragment be added even if state was already saved.
            mTran.commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_dub_exam_back -> { finish() }
        }
    }

    override fun initialized() {
        mPresenter = LessonSelectPresenter(this)
        // The presenter needs bookId and levelId through setData before updateLessonList can load
        // anything.
        mPresenter.setData(mSkipData!!.bookId, mSkipData!!.levelId)

        mPresenter.updateLessonList()
    }

    override fun onResume() {
        super.onResume()

        // Each return to the foreground replaces the presenter with a new one and reloads the
        // list.
        mPresenter = LessonSelectPresenter(this)
        mPresenter.setData(mSkipData!!.bookId, mSkipData!!.levelId)

        mPresenter.updateLessonList()
    }


    override fun updateFirstData(data:SkipLessonData){
    }

    override fun updateLessonList(data: ArrayList<LessonStatusBean>) {
        // Depends on mFragment, which is assigned in setupViews.
        mFragment.updateListData(data)
    }

    /**
     * Returns true only when "ENTER_DATA" is present and both bookId and levelId are non-empty.
     * This guards the !! uses and the toInt conversions done elsewhere in this activity.
     */
    override fun verifyExtras(): Boolean {
        var verify = false
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("ENTER_DATA")) {
                    mSkipData = bundle.getSerializable("ENTER_DATA") as SkipLessonData

                    if (mSkipData != null) {
                        verify = !TextUtils.isEmpty(mSkipData!!.bookId)&& !TextUtils.isEmpty(mSkipData!!.levelId)
                    }
                }
            }
        }
        return verify
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when both conditions hold, that is, an OK result for request code 9. Any
        // other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LEARN) {
            mPresenter.updateLessonList()
        }
    }

    private lateinit var mFragment : LessonListFragment

    private var mSkipData: SkipLessonData? = null

    private  var  bookId = 2

    private var levelId = -1

    /**
     * This is the request code that onActivityResult compares against before reloading.
     */
    private val REQUEST_LEARN = 9
}
