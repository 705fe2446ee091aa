/*
 * Shows a class ranking screen with two tabs, each backed by its own RankingListFragment: the left
 * tab ranks lessons and the right tab ranks homework. When ClassUtil.hasClass accepts the user's
 * class id, loadData asks the presenter for rankings, lessons and homework. The lesson and
 * homework callbacks turn each result into an option list, request the ranking for its first
 * option, and hand the options to the matching child. Later option picks arrive through
 * onOptionUpdate, and updateRankingList sends the results back to the same side. setupViews must
 * run before these callbacks, because they use the lateinit children.
 */
package student.grade.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import kotlinx.android.synthetic.main.sg_fragment_ranking1.*

import lib.common.base.BaseFragment
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentFragment
import lib.student.beans.LessonBean
import lib.student.beans.LuJiaoRankResponse

import student.grade.R
import student.grade.beans.RankingBean
import student.grade.beans.RankingOptionBean
import student.grade.ententes.RankingEntente
import student.grade.presenters.RankingPresenter
import student.lesson.beans.HomeworkBean

import util.ClassUtil

class RankingDiNuoFragment : BaseStudentFragment<RankingEntente.IView, RankingPresenter>(), RankingEntente.IView, RankingListFragment.OnActionListener {

    private lateinit var mLeftFragment: RankingListFragment
    private lateinit var mRightFragment: RankingListFragment
    /**
     * Set in loadData from the class check. It also decides whether the tabs are enabled.
     */
    private var mIsExistGrade = false

    override fun getLayoutID(): Int = R.layout.sg_fragment_ranking1

    override fun setupViews(view: View) {
        // rbLeft shows the lesson child and rbRight the homework child.
        rgTItle.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbLeft -> showFragment(false)
                R.id.rbRight -> showFragment(true)
            }
        }

        mLeftFragment = RankingListFragment()
        mRightFragment = RankingListFragment()

        mLeftFragment.setOnActionListener(this)
        mRightFragment.setOnActionListener(this)

        // Both children are added to the same container once and then toggled with hide and show,
        // so each keeps its options and rankings when the tab changes.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.flContent, mLeftFragment)
        transaction.add(R.id.flContent, mRightFragment)
        transaction.commitAllowingStateLoss()

        // The lesson tab is shown first.
        showFragment(false)

        llGradeNull.visibility = View.GONE
    }

    override fun initialized() {
        mPresenter = RankingPresenter(this)
    }

    override fun loadData() {
        val classId = BaseStudentApplication.appContext.user_2.classId
        mIsExistGrade = ClassUtil.hasClass(classId)
        if (mIsExistGrade) {
            mPresenter.updateData()
            mPresenter.updateLessonList()
            mPresenter.updateHomeworkList("0")
            llGradeNull.visibility = View.GONE
        } else {
            llGradeNull.visibility = View.VISIBLE
        }

        // Without a class, both tabs are disabled and llGradeNull is shown instead.
        rbLeft.isEnabled = mIsExistGrade
        rbRight.isEnabled = mIsExistGrade
    }

    override fun onOptionUpdate(data: RankingOptionBean, fragment: BaseFragment) {
        // The sending child decides the request: the left child's option id gets a lesson ranking,
        // and any other sender gets a homework ranking.
        if (fragment == mLeftFragment) {
            mPresenter.updateRankingList4Lesson(data.id)
        } else {
            mPresenter.updateRankingList4Homework(data.id)
        }
    }

    override fun updateNewHomeworkList(data: ArrayList<HomeworkBean>) {
        TODO("not implemented")
    }

    override fun updateNewLessonList(data: LuJiaoRankResponse) {
        TODO("not implemented")
    }

    override fun updateLessonList(data: ArrayList<LessonBean>) {
        val list = ArrayList<RankingOptionBean>()
        for (item in data) {
            // The label joins title and name with two spaces, so "Unit 1" and "Reading" give "Unit
            // 1  Reading".
            val bean = RankingOptionBean(item.lessonTitle + "  " + item.lessonName, item.lessonId)
            list.add(bean)
        }

        // An empty list requests no ranking, but the child still receives the empty options.
        if (list.size > 0) {
            onOptionUpdate(list[0], mLeftFragment)
        }

        mLeftFragment.setOptionListData(list)
    }

    override fun updateHomeworkList(data: ArrayList<HomeworkBean>) {
        val list = ArrayList<RankingOptionBean>()
        for (item in data) {
            val bean = RankingOptionBean(item.homeworkName, item.homeworkId)
            list.add(bean)
        }

        if (list.size > 0) {
            onOptionUpdate(list[0], mRightFragment)
        }

        mRightFragment.setOptionListData(list)
    }

    override fun updateRankingList(data: ArrayList<RankingBean>, isHomework: Boolean) {
        // Uses the same left/right split as onOptionUpdate.
        if (isHomework) {
            mRightFragment.updateListData(data)
        } else {
            mLeftFragment.updateListData(data)
        }
    }

    private fun showFragment(isHomework: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        // Both children are hidden first, so only the chosen one is visible after the commit.
        transaction.hide(mLeftFragment)
        transaction.hide(mRightFragment)
        if (isHomework) {
            transaction.show(mRightFragment)
        } else {
            transaction.show(mLeftFragment)
        }

        transaction.commitAllowingStateLoss()
    }

    override fun onUpdateListData(fragment: BaseFragment) {
        // Runs the listener interface's default body.
        super<RankingListFragment.OnActionListener>.onUpdateListData(fragment)
    }
}
