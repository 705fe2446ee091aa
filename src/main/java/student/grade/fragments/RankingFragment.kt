/*
 * Shows lesson rankings and homework rankings as two RankingListFragment children stacked in one
 * container, and a radio group switches between them by hiding one and showing the other. loadData
 * checks whether the current user belongs to a class and, if so, asks the presenter for option
 * lists through either the new or the old requests, as chosen by the isNewOrOldInterface argument.
 * Each option-list callback turns its items into RankingOptionBean entries, requests the ranking
 * for the first entry, and passes the list to the matching child. Rankings come back through
 * updateRankingList, and a child's option choice comes back through onOptionUpdate.
 */
package student.grade.fragments

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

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

@Route(path = "/grade/ranking/f")
class RankingFragment : BaseStudentFragment<RankingEntente.IView, RankingPresenter>(), RankingEntente.IView, RankingListFragment.OnActionListener {
    /**
     * Set by loadData; it also enables or disables both radio buttons.
     */
    private var mIsExistGrade =false
    /**
     * Created in setupViews. Because they are lateinit, any callback that arrives before
     * setupViews throws. onOptionUpdate compares the incoming fragment with mLeftFragment to
     * choose between lesson and homework requests.
     */
    private lateinit var mLeftFragment:RankingListFragment
    private lateinit var mRightFragment:RankingListFragment
    // 1 selects the "new" lesson/homework/ranking requests, anything else the old ones
    private var isNewOrOldInterface=0
    /**
     * Read from the "ClassId" argument and passed, as a string, only to the homework-list
     * requests.
     */
    private  var classId=0
    override fun onUpdateListData(fragment: BaseFragment) {
        super.onUpdateListData(fragment)
    }

    override fun getLayoutID(): Int {
        return R.layout.sg_fragment_ranking
    }

    override fun setupViews(view: View) {
        activity?.let {
            it.findViewById<ImageView>(R.id.iv_dub_exam_back).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    it.finish()
                }
            })
            it.findViewById<TextView>(R.id.tv_dub_exam_title).text = "排行榜"
            it.findViewById<TextView>(R.id.tv_dub_exam_title).setTextColor(ContextCompat.getColor(it, R.color.LCBack001))
            // rbLeft shows the lesson child and rbRight the homework child; any other id is
            // ignored.
            requireView().findViewById<RadioGroup>(R.id.rgTItle).setOnCheckedChangeListener { radioGroup, checkedId ->
                when(checkedId){
                    R.id.rbLeft->{
                        showFragment(false)
                    }
                    R.id.rbRight->{
                        showFragment(true)
                    }
                }
            }
            mLeftFragment=RankingListFragment()
            mRightFragment=RankingListFragment()
            mLeftFragment.setOnActionListener(this)
            mRightFragment.setOnActionListener(this)
            // Both children are added to the same flContent container, so they overlap until
            // showFragment hides one of them.
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction!!.add(R.id.flContent,mLeftFragment)
            beginTransaction.add(R.id.flContent,mRightFragment)
            beginTransaction.commitAllowingStateLoss()
            // The lesson child is the one visible at start.
            showFragment(false)
            requireView().findViewById<LinearLayout>(R.id.llGradeNull).visibility=View.GONE
            // Inside this block, it refers to the Bundle. getInt returns 0 for a missing key, so
            // without arguments the old requests are used and classId is 0.
            arguments?.let {
                classId=it.getInt("ClassId")
                isNewOrOldInterface=it.getInt("isNewOrOldInterface")
            }
        }
    }

    override fun initialized() {
        mPresenter= RankingPresenter(this)
    }

    override fun loadData() {
        // The check uses the classId of the logged-in user, not the classId field taken from the
        // arguments.
        mIsExistGrade= ClassUtil.hasClass(BaseStudentApplication.getAppContext().user_2.classId)
        if (mIsExistGrade){
            mPresenter.updateData()
            if (isNewOrOldInterface==1){
                mPresenter.updateNewLessonList()
                mPresenter.updateNewHomeworkList(classId.toString())
            }else{
                mPresenter.updateLessonList()
                mPresenter.updateHomeworkList(classId.toString())
            }
            requireView().findViewById<LinearLayout>(R.id.llGradeNull).visibility=View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llGradeNull).visibility=View.VISIBLE
        }
        requireView().findViewById<RadioButton>(R.id.rbLeft).isEnabled=mIsExistGrade
        requireView().findViewById<RadioButton>(R.id.rbRight).isEnabled=mIsExistGrade
    }

    /**
     * Any fragment other than mLeftFragment, including mRightFragment, takes the homework branch.
     * The new requests also pass sectionId, or an empty string when it is null.
     */
    override fun onOptionUpdate(data: RankingOptionBean, fragment: BaseFragment) {
        if (isNewOrOldInterface==1){
            when (fragment) {
                mLeftFragment -> {
                    mPresenter.updateNewRankingList4Lesson(data.id,data.sectionId ?: "")
                }
                else -> {
                    mPresenter.updateNewRankingList4Homework(data.id,data.sectionId ?: "")
                }
            }
        }else{
            when (fragment) {
                mLeftFragment -> {
                    mPresenter.updateRankingList4Lesson(data.id)
                }
                else -> {
                    mPresenter.updateRankingList4Homework(data.id)
                }
            }
        }

    }

    override fun updateLessonList(data: ArrayList<LessonBean>) {
        val list = ArrayList<RankingOptionBean>()
        for (item in data) {
            // The label joins title and name with two spaces, so "Unit 1" and "Reading" give "Unit
            // 1  Reading".
            list.add(RankingOptionBean("${item.lessonTitle}  ${item.lessonName}", item.lessonId))
        }
        // The ranking for the first option is requested before the child receives the list; an
        // empty list requests nothing.
        if (list.size>0){
            val bean = list[0]
            onOptionUpdate(bean,mLeftFragment)
        }
        mLeftFragment.setOptionListData(list)
    }

    override fun updateNewLessonList(data: LuJiaoRankResponse) {
        val list = ArrayList<RankingOptionBean>()
        // A null lessonList yields an empty list, so no ranking is requested. Each label is the
        // lesson name with a leading space.
        data.lessonList?.forEach {
            list.add(RankingOptionBean(" ${it.lessonName}", it.lessonId,it.sectionId))
        }
        if (list.size>0){
            val bean = list[0]
            onOptionUpdate(bean,mLeftFragment)
        }
        mLeftFragment.setOptionListData(list)
    }

    override fun updateHomeworkList(data: ArrayList<HomeworkBean>) {
        val list = ArrayList<RankingOptionBean>()
        for (item in data) {
            list.add(RankingOptionBean(item.homeworkName, item.homeworkId))
        }
        if (list.size>0){
            val bean = list[0]
            onOptionUpdate(bean,mRightFragment)
        }
        mRightFragment.setOptionListData(list, )
    }

    /**
     * Maps exactly like updateHomeworkList; the only difference is which presenter request
     * produced the data.
     */
    override fun updateNewHomeworkList(data: ArrayList<HomeworkBean>) {
        val list = ArrayList<RankingOptionBean>()
        for (item in data) {
            list.add(RankingOptionBean(item.homeworkName, item.homeworkId))
        }
        if (list.size>0){
            val bean = list[0]
            onOptionUpdate(bean,mRightFragment)
        }
        mRightFragment.setOptionListData(list, )
    }

    override fun updateRankingList(data: ArrayList<RankingBean>, isHomework: Boolean) {
        // true routes to the homework child on the right, false to the lesson child on the left.
        if (isHomework)
            mRightFragment.updateListData(data)
        else
            mLeftFragment.updateListData(data)
    }

    /**
     * Hides both children and shows one in a single transaction, so exactly one is visible
     * whatever the previous state was.
     */
    private fun showFragment(isHomework: Boolean){
        val beginTransaction = childFragmentManager.beginTransaction()
        beginTransaction.hide(mLeftFragment)
        beginTransaction.hide(mRightFragment)
        if (isHomework)
            beginTransaction.show(mRightFragment)
        else
            beginTransaction.show(mLeftFragment)
        beginTransaction.commitAllowingStateLoss()
    }
}
