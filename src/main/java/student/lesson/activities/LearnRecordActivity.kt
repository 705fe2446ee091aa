/*
 * Shows the learning record screen: it sets the title and empty-state text, places a
 * LessonListFragment in record mode into the list container, and asks LearnRecordPresenter for the
 * lessons. The presenter answers through updateLessonList, which passes the data to the fragment
 * and toggles the empty panel. updateLessonList uses the lateinit mFragment, so it relies on
 * setupViews having already run when the presenter answers.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.TextView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sl_activity_fragment.*

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.LessonStatusBean
import student.lesson.ententes.LearnRecordEntente
import student.lesson.fragment.LessonListFragment
import student.lesson.presenters.LearnRecordPresenter

@Route(path = "/lesson/learn/record/a")
class LearnRecordActivity : BaseStudentActivity<LearnRecordEntente.IView, LearnRecordPresenter>(), LearnRecordEntente.IView {

    private lateinit var mFragment: LessonListFragment

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_fragment
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "学习记录"
        ivNoData.setImageResource(R.drawable.sl_icon_learnrecord_nodata)
        tvNoData.text = "当前没有学习记录呦，\n还需要加油学习啊!"

        // After the activity is recreated, the fragment manager already holds the old fragment in
        // flList, so it is reused here and no second copy is stacked on top of it.
        val restored = supportFragmentManager.findFragmentById(R.id.flList) as? LessonListFragment
        mFragment = restored ?: LessonListFragment()
        // Record mode is set on both the restored and the new fragment, because a restored
        // instance may not keep this setting.
        mFragment.isRecord(true)

        if (restored == null) {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.add(R.id.flList, mFragment)
            // Lets the add go ahead even if state was already saved.
            ft.commitAllowingStateLoss()
        }
    }

    override fun initialized() {
        mPresenter = LearnRecordPresenter(this)
        mPresenter.updateLearnList()
    }

    /**
     * The list is always handed to the fragment, even when it is empty; only the no-data panel
     * depends on the size, so an empty list shows it and one or more items hide it.
     */
    override fun updateLessonList(data: ArrayList<LessonStatusBean>) {
        mFragment.updateListData(data)
        if (data.size > 0) {
            llNoData.visibility = View.GONE
        } else {
            llNoData.visibility = View.VISIBLE
        }
    }
}
