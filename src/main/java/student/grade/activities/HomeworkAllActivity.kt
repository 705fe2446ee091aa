/*
 * Shows a student's homework split into an unfinished tab and a finished tab, above a summary of
 * completion rate and excellent count. Both HomeworkListFragment instances live in the same
 * container and are toggled with hide and show transactions when the radio group changes.
 * HomeworkAllPresenter is created in initialized and answers through updateHomeworkInfo,
 * updateHomeworkList and addHomeworkList. Each list answer is routed to the fragment that matches
 * isFinished. The list for the current tab is requested on every onResume, and on every tab switch
 * once the presenter exists.
 */
package student.grade.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sg_activity_homework_all.*

import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.ImmersedStatusbar

import student.grade.R
import student.grade.ententes.HomeworkAllEntente
import student.grade.fragments.HomeworkListFragment
import student.grade.presenters.HomeworkAllPresenter
import student.lesson.beans.HomeworkBean
import student.lesson.v2.enlighten.homework.detail.EnlightenHomeworkDetailActivity

@Route(path = "/grade/learn/work/a")
class HomeworkAllActivity : BaseStudentActivity<HomeworkAllEntente.IView, HomeworkAllPresenter>(),
        HomeworkAllEntente.IView,
        HomeworkListFragment.ListOnActionListener {

    private var topView: View? = null
    private lateinit var mUnfinishedFragment: HomeworkListFragment
    private lateinit var mFinishedFragment: HomeworkListFragment
    /**
     * false means the unfinished tab is showing and true the finished one; onResume passes this
     * value to the presenter to reload that tab.
     */
    private var mCurrentFragment: Boolean = false
    private var mIsFirstUpdate = true
    /**
     * Set only after mPresenter is assigned, so the mPresenter!! call in showFragment is skipped
     * if a tab is shown before initialized runs.
     */
    private var mIsLoadData = false

    override fun getLayoutID(): Int {
        return R.layout.sg_activity_homework_all
    }

    override fun setupViews() {
        ImmersedStatusbar.initAfterSetContentView(this, topView)
        StatusBarUtil.setLightMode(this, true)//状态栏浅色调
        topView = findViewById(R.id.Top_Mlin)
        findViewById<TextView>(R.id.tvTopTitle).text = "全部巩固"
        mUnfinishedFragment = HomeworkListFragment()
        mFinishedFragment = HomeworkListFragment()
        mUnfinishedFragment.setOnActionListener(this)
        ivTopBack.setOnClickListener {
            finish()
        }
        mFinishedFragment.setOnActionListener(this)
        // Both fragments are added once to flTaskMain and afterwards only hidden or shown, never
        // replaced, so each keeps its own list.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flTaskMain, mUnfinishedFragment)
        transaction.add(R.id.flTaskMain, mFinishedFragment)
        // commitAllowingStateLoss does not throw if the activity state has already been saved, at
        // the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss()
        showFragment(false)
        rgTask.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbTaskUnfinished -> {
                    showFragment(false)
                    mCurrentFragment = false
                }
                R.id.rbTaskFinished -> {
                    showFragment(true)
                    mCurrentFragment = true
                }
            }
        }
        // Marks the unfinished button as checked to match the tab already shown by
        // showFragment(false).
        rbTaskUnfinished.isChecked = true
    }

    override fun initialized() {
        mPresenter = HomeworkAllPresenter(this)
        mIsLoadData = true
    }

    override fun onResume() {
        super.onResume()
        // Reloads the visible tab each time the screen returns to the foreground, for example
        // after coming back from a homework detail screen.
        mPresenter!!.updateHomeworkList(mCurrentFragment)
    }


    override fun updateHomeworkInfo(completionRate: String, goodHomeworkNum: String) {
        // Values are shown exactly as given with a unit appended, so "85" is displayed as "85 %".
        tvTaskExcellent.text = "$goodHomeworkNum 个"
        tvTaskRate.text = "$completionRate %"
    }

    override fun updateHomeworkList(data: java.util.ArrayList<HomeworkBean>, isFinished: Boolean) {
        // Both empty-state views are hidden first; then, if data is empty, only the one for the
        // tab named by isFinished is shown: llLeftNoData for finished, llRightNoData for
        // unfinished.
        llLeftNoData.visibility = View.GONE
        llRightNoData.visibility = View.GONE
        if (isFinished) {
            if (data.size == 0) {
                llLeftNoData.visibility = View.VISIBLE
            } else {
                llLeftNoData.visibility = View.GONE
            }
            mFinishedFragment.updateListData(data)
        } else {
            if (data.size == 0) {
                llRightNoData.visibility = View.VISIBLE
            } else {
                llRightNoData.visibility = View.GONE
            }
            mUnfinishedFragment.updateListData(data)
        }
    }

    /**
     * Appends to the matching fragment's list without changing either empty-state view.
     */
    override fun addHomeworkList(data: java.util.ArrayList<HomeworkBean>, isFinished: Boolean) {
        if (isFinished) {
            mFinishedFragment.addListData(data)
        } else {
            mUnfinishedFragment.addListData(data)
        }
    }

    /**
     * Sets the fragment container's height from the screen height minus the radio group's height,
     * on the first call only; mIsFirstUpdate makes any later call return at once.
     */
    private fun updateHeight() {
        if (!mIsFirstUpdate) {
            return
        }
        mIsFirstUpdate = false
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val rgLocation = IntArray(2)
        val params = flTaskMain.layoutParams as RelativeLayout.LayoutParams
        params.height = dm.heightPixels - rgLocation[1] - rgTask.height
        flTaskMain.layoutParams = params
    }

    private fun showFragment(isFinished: Boolean) {
        llLeftNoData.visibility = View.GONE
        llRightNoData.visibility = View.GONE
        // hideFragment commits its own transaction hiding both fragments, so only the one shown
        // below stays visible.
        hideFragment()
        val transaction = supportFragmentManager.beginTransaction()
        if (isFinished) {
            transaction.show(mFinishedFragment)
        } else {
            transaction.show(mUnfinishedFragment)
        }
        // The data request goes out before the show transaction is committed, and its answer
        // arrives through updateHomeworkList.
        if (mIsLoadData) {
            mPresenter!!.updateHomeworkList(isFinished)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(mUnfinishedFragment)
        transaction.hide(mFinishedFragment)
        transaction.commitAllowingStateLoss()
    }

    override fun onItemClick(data: HomeworkBean, fragment: HomeworkListFragment) {
        // homeworkType 3 opens the prepare map through ARouter. Type 4 opens the enlighten detail
        // screen with the id converted by toInt. Any other type opens HomeworkDetailActivity with
        // the id and two class names.
        when (data.homeworkType) {
            3 -> {
                ARouterLaunch.toHomeworkPrepareMapActivity(data.homeworkId)
            }
            4 -> {
                startActivity(EnlightenHomeworkDetailActivity.createIntent(this, data.homeworkId.toInt()))
            }
            else -> {
                val bundle1 = Bundle()
                bundle1.putString("ENTER_TEXT", data.homeworkId)
                bundle1.putString("className", data.className)
                // className1 carries the logged-in user's class name from the application,
                // alongside the homework's own className.
                bundle1.putString("className1", BaseStudentApplication.getAppContext().user.className)
                toActivity(HomeworkDetailActivity::class.java, bundle1)
            }
        }
    }
}
