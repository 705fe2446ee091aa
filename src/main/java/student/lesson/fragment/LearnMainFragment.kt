/*
 * Runs a student's homework screen: it checks whether the current user has a class and either
 * shows an add-class panel or asks LearnMainPresenter for user and grade data. Two
 * HomeworkListFragment2 children, one for unfinished and one for finished homework, share one
 * container and are switched by a radio group through hide and show transactions. Homework lists
 * are requested only after the fragment is first unhidden, which sets mIsLoadData; after that, tab
 * switches and resumes refresh the selected tab. The presenter's callbacks fill the header labels,
 * the lists and the empty-state views, and the first list callback also sizes the container and
 * installs the scroll fade.
 */
package student.lesson.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_task.*

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.HomeworkBean
import student.lesson.beans.SchoolInfoBean
import student.lesson.ententes.LearnworkAllEntente
import student.lesson.presenters.LearnMainPresenter

/**
 * Homework main page
 */

@Route(path = "/lesson/work/f")
class LearnMainFragment : BaseStudentFragment<LearnworkAllEntente.IView,LearnMainPresenter>(),
        LearnworkAllEntente.IView,HomeworkListFragment2.ListOnActionListener,View.OnClickListener  {

    /**
     * Created in setupViews, so showFragment and the list callbacks must not run before it.
     */
    private lateinit var mFinishedFragment: HomeworkListFragment2
    private lateinit var mUnfinishedFragment: HomeworkListFragment2
    private val REQUEST_ADD : Int = 1
    private val requestCode : Int = -1
    private lateinit var school_name : String
    private var mData: SchoolInfoBean? = null
    /**
     * True only when classId parses to an integer above zero.
     */
    private var mIsExistGrade: Boolean = false
    /**
     * Stays true until the first updateHomeworkList callback runs updateHeight, and until then it
     * also gates the loading in onHiddenChanged.
     */
    private var mIsFirstUpdate = true
    /**
     * False until the fragment is first unhidden, and it blocks the list requests in showFragment
     * and onResume until then.
     */
    private var mIsLoadData: Boolean = false

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btnAddGradee -> {
                // On returning from this screen, onResume calls loadData, which checks classId
                // again.
                ARouter.getInstance().build("/grade/add/class/a").navigation()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateUserData(data: SchoolInfoBean) {
        txt_address.text = data.channelName
        txt_class.text = BaseStudentApplication.appContext.user.share_Id.toString()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_task
    }

    override fun setupViews(view: View?) {
        mUnfinishedFragment = HomeworkListFragment2()
        mFinishedFragment = HomeworkListFragment2()

        mUnfinishedFragment.setOnActionListener(this)
        btnAddGradee.setOnClickListener(this)
        mFinishedFragment.setOnActionListener(this)

        // Both children are added to the same container and later toggled with hide and show
        // rather than replaced, so each keeps its own list.
        val transaction = fragmentManager!!.beginTransaction()
        transaction.add(R.id.flTaskMain, mUnfinishedFragment)
        transaction.add(R.id.flTaskMain, mFinishedFragment)
        transaction.commitAllowingStateLoss()

        // While mIsLoadData is still false, this only sets visibility and requests nothing.
        showFragment(false)
        rgTask2.setOnCheckedChangeListener { group, i ->
            when (i) {
                R.id.rbTaskUnfinished2 -> {
                    showFragment(false)
                }
                R.id.rbTaskFinished2 -> {
                    showFragment(true)
                }
            }
        }

        rbTaskUnfinished2.isChecked = true
    }

    private fun showFragment(isFinished: Boolean) {
        llLeftNoData.visibility = View.GONE
        llRightNoData.visibility = View.GONE
        // hideFragment commits its own transaction first, so both children are hidden before one
        // is shown again.
        hideFragment()
        val transaction = fragmentManager!!.beginTransaction()
        if (isFinished) {
            transaction.show(mFinishedFragment)
        } else {
            transaction.show(mUnfinishedFragment)
        }

        if (mIsLoadData)
            mPresenter.updateHomeworkList(isFinished)

        transaction.commitAllowingStateLoss()
    }

    private fun hideFragment() {
        val transaction = fragmentManager!!.beginTransaction()
        transaction.hide(mUnfinishedFragment)
        transaction.hide(mFinishedFragment)
        transaction.commitAllowingStateLoss()
    }

    override fun initialized() {
        mPresenter =  LearnMainPresenter(this)
        school_name = BaseStudentApplication.appContext.user.getUser_School()
        loadData()
    }

    override fun loadData() {
        // For example, "12" gives true, while "0", "" or "abc" give false, since a null parse
        // falls back to 0.
        mIsExistGrade = (BaseStudentApplication.appContext.user.classId.toIntOrNull() ?: 0) > 0
        if (mIsExistGrade) {
            mPresenter.updateUser()
            mPresenter.updateGradeState()
            rlTaskAddGrade.visibility = View.GONE
        } else {
            rlTaskAddGrade.visibility = View.VISIBLE
        }
    }

    /**
     * The presenter supplies both values as strings, and only the units are appended here.
     */
    override fun updateHomeworkInfo(completionRate: String, goodHomeworkNum: String) {
        txt_number.text = goodHomeworkNum + " 个"
        txt_successlu.text = completionRate + " %"
    }

    override fun updateHomeworkList(data: ArrayList<HomeworkBean>, isFinished: Boolean) {
        llLeftNoData.visibility = View.GONE
        llRightNoData.visibility = View.GONE
        // Only the first call has any effect, because updateHeight returns early afterwards.
        updateHeight()
        if (isFinished) {
            // Finished homework uses the left empty view and unfinished homework uses the right
            // one.
            if (data.size == 0)
                llLeftNoData.visibility = View.VISIBLE
            else
                llLeftNoData.visibility = View.GONE
            mFinishedFragment.updateListData(data)
        } else {
            if (data.size == 0)
                llRightNoData.visibility = View.VISIBLE
            else
                llRightNoData.visibility = View.GONE
            mUnfinishedFragment.updateListData(data)

        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
        if (mIsLoadData)
            // Each resume refreshes the list of the currently selected tab.
            mPresenter.updateHomeworkList(rbTaskFinished2.isChecked)
    }

    /**
     * Passes the data to addListData, while updateHomeworkList uses updateListData.
     */
    override fun addHomeworkList(data: ArrayList<HomeworkBean>, isFinished: Boolean) {
        if (isFinished) {
            mFinishedFragment.addListData(data)
        } else {
            mUnfinishedFragment.addListData(data)
        }
    }

    override fun onItemClick(data: HomeworkBean, fragment: HomeworkListFragment2) {
        val bundle = Bundle()
        // The detail route reads the homework id under the key ENTER_TEXT.
        bundle.putString("ENTER_TEXT", data.homeworkId)
        ARouter.getInstance().build("/grade/work/detail/a").with(bundle).navigation()
    }

    override fun updateGradeState(isExistGrade: Boolean) {

    }

    // Sizes the list container to fill the screen below the tabs once, and fades in the tab background while scrolling past the header
    private fun updateHeight() {

        if (!mIsFirstUpdate)
            return
        mIsFirstUpdate = false
        val scrollHeight: Int
        val dm = DisplayMetrics()
        val windowManager = activity!!.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        val location = IntArray(2)
        scrollView.getLocationInWindow(location)
        val params = flTaskMain.layoutParams as LinearLayout.LayoutParams
        // The container fills the screen below the scroll view's top edge minus the tab bar. For
        // example, 1920 − 300 − 120 gives a height of 1500 px.
        params.height = dm.heightPixels - location[1] - rgTask2.height
        flTaskMain.layoutParams = params

        // The header height is read once here and captured by the listener.
        scrollHeight = rel_header.height

        scrollView.setOnScrollChangeListener { view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY < scrollHeight) {
                mUnfinishedFragment.setScrollEnable(false)
                mFinishedFragment.setScrollEnable(false)
                // For example, with a header of 400 px and scrollY of 100, 255 × 100 / 400 =
                // 63.75, which truncates to an alpha of 63.
                val alpha = 255f * scrollY / scrollHeight
                rgTask2.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
            } else {
                mUnfinishedFragment.setScrollEnable(true)
                mFinishedFragment.setScrollEnable(true)
                rgTask2.setBackgroundColor(Color.argb(255, 255, 255, 255))
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Until the first list arrives, each unhide requests the unfinished list, whichever tab is
        // checked.
        if (!hidden && mIsFirstUpdate) {
            mPresenter.updateHomeworkList(false)
            mIsLoadData = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The class state is re-queried only after a successful add request.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD) {
            mPresenter.updateGradeState()
        }
    }
}
