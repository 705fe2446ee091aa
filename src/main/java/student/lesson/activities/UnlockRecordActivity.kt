/*
 * Lists the textbooks the user has unlocked. setupViews styles the page and adds a
 * LevelListFragment in record mode. initialized asks the presenter for the list with a channel
 * flag, and the presenter's callback fills the fragment and toggles the empty-state block. The
 * fragment must exist before data arrives, because the callback uses the lateinit field.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.TextView

import ib.common.base.StatusBarUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.sl_activity_fragment.*

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.LevelBean
import student.lesson.ententes.UnlockRecordEntente
import student.lesson.fragment.LevelListFragment
import student.lesson.presenters.UnlockRecordPresenter

@Route(path = "/lesson/open/record/a")
class UnlockRecordActivity : BaseStudentActivity<UnlockRecordEntente.IView, UnlockRecordPresenter>(), UnlockRecordEntente.IView {

    private lateinit var mFragment: LevelListFragment

    override fun getLayoutID(): Int = R.layout.sl_activity_fragment

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "解锁记录"
        ivNoData.setImageResource(R.drawable.sl_icon_learnrecord_nodata)
        tvNoData.text = "您当前还没有解锁教材呦~快\n去课程模块解锁教材吧"
        mFragment = LevelListFragment()
        mFragment.isRecord(true)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.flList, mFragment)
        // Commits even if the activity's state was already saved. The transaction may then be lost
        // if that state is restored.
        ft.commitAllowingStateLoss()
    }

    override fun initialized() {
        mPresenter = UnlockRecordPresenter(this)
        val user = BaseStudentApplication.getAppContext().user_2
        // Sends 1 for users on the SuZhouXDF channel and 0 for everyone else.
        mPresenter.updateUnlockList(if(user.isSuZhouXDFChannel) 1 else 0)
    }

    override fun updateUnlockListData(data: ArrayList<LevelBean>) {
        mFragment.updateListData(data)
        // An empty list shows the no-data hint, and a list with any item hides it.
        if(data.size > 0){
            llNoData.visibility = View.GONE
        } else {
            llNoData.visibility = View.VISIBLE
        }
    }
}
