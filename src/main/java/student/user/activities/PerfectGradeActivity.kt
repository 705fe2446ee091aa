/*
 * Final profile step, where the user picks a grade before entering the app. Grade names from
 * StudentConfig fill a two-column grid. Tapping a name stores its grade id in mUser, enables the
 * start button and moves the highlight from the previous item to the tapped one. The start button
 * adds the name passed in as "ENTER_TEXT", sets sex to 0 and submits through UserDetailPresenter.
 * submitSuccess then opens the main activity. Back returns to PerfectionInfoActivity.
 */
package student.user.activities

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ib.common.base.StatusBarUtil
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.control.StudentConfig
import student.user.R
import student.user.adapters.PerfectGradeAdapter
import student.user.adapters.SpaceItemDecoration
import student.user.bean.UserPerfectBean
import student.user.ententes.UserDetailEntente
import student.user.presenters.UserDetailPresenter

class PerfectGradeActivity : BaseStudentActivity<UserDetailEntente.IView, UserDetailPresenter>(),
        UserDetailEntente.IView, View.OnClickListener, PerfectGradeAdapter.OnItemClickLitener {

    /**
     * Assigned in initialized(). A click that arrives before that throws an exception.
     */
    private lateinit var mUser: UserPerfectBean
    /**
     * The previously highlighted item, kept so its style can be restored.
     */
    private var mOldView: TextView? = null

    private var userName = ""
    /**
     * The same list is given to the adapter and indexed in onItemClick, so an adapter position
     * maps straight into it.
     */
    private var lists: ArrayList<String>? = null


    override fun getLayoutID() = R.layout.activity_perfect_grade

    override fun setupViews() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.background_app))
        findViewById<ImageButton>(R.id.iv_back_name).setOnClickListener(this)
        findViewById<Button>(R.id.btn_start_travel).setOnClickListener(this)
    }

    override fun initialized() {
        findViewById<RecyclerView>(R.id.rlv_perfect_grade).addItemDecoration(SpaceItemDecoration(0, 0))
        // Two columns laid out vertically.
        findViewById<RecyclerView>(R.id.rlv_perfect_grade).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        mPresenter = UserDetailPresenter(this)
        // Starts the submission bean from the stored phone number.
        mUser = UserPerfectBean(BaseStudentApplication.appContext.user_2.phone)
        lists = StudentConfig.gradeNameList
        val adapter = PerfectGradeAdapter(lists!!, this)
        findViewById<RecyclerView>(R.id.rlv_perfect_grade).adapter = adapter
        adapter.setOnItemClickLitener(this)

    }

    override fun submitSuccess() {
        ARouterLaunch.toMainActivity()
        finish()
    }


    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            // The screen refuses to open when the name extra is missing or empty.
            if (bundle != null && bundle.containsKey("ENTER_TEXT")) {
                userName = bundle.getString("ENTER_TEXT")
                return !TextUtils.isEmpty(userName)
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v!!) {
            findViewById<Button>(R.id.btn_start_travel) -> {
                mUser.setName(userName)
                // Sex is always sent as 0 from this screen.
                mUser.sex = 0
                mPresenter.submitDetail(mUser)
            }
            findViewById<ImageButton>(R.id.iv_back_name) -> {
                toActivity(PerfectionInfoActivity::class.java)
                finish()
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Position 0, for example, takes lists[0]'s name and turns it into an id through
        // getGradeId4Name.
        mUser.grade = StudentConfig.getGradeId4Name(lists!![position])
        // Enables starting once a grade has been chosen.
        findViewById<Button>(R.id.btn_start_travel).isEnabled = true
        // Returns the previous item to green text on a white background before the new one is
        // highlighted.
        if (mOldView != null) {
            mOldView?.setTextColor(ContextCompat.getColor(this, R.color.green_app))
            mOldView?.background = ContextCompat.getDrawable(this, R.drawable.bg_rect_white_corner_8)
        }
        (view as TextView).setTextColor(ContextCompat.getColor(this, R.color.SUTxt13))
        view.background = ContextCompat.getDrawable(this, R.drawable.bg_rect_green_corner_8)
        // Remembers the tapped view so the next tap can undo its highlight.
        mOldView = view


    }
}
