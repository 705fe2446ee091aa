/*
 * Shows a textbook's levels in a LevelTBFragment hosted in flBook, with a LevelSelectPresenter
 * supplying the data. initialized creates the presenter and requests the book list. updateBookList
 * then calls showFragment, which picks a book and asks the presenter for its levels, and
 * updateLevelList forwards those levels to the fragment. The header's right button switches the
 * fragment in and out of management mode. In that mode the fragment reports a book id through
 * fragmentTOActivity, a popup confirms the deletion, and updateLevel refreshes the fragment
 * afterwards.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ib.common.base.StatusBarUtil

import lib.common.base.BaseFragment
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.assister.DeletePopupWindow
import student.lesson.beans.BookBean
import student.lesson.beans.LevelBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LevelSelectEntente
import student.lesson.fragment.LevelListFragment
import student.lesson.fragment.learn.LevelTBFragment
import student.lesson.presenters.LevelSelectPresenter

@Route(path = "/lesson/learn/tb/a")
class LevelTbActivity : BaseStudentActivity<LevelSelectEntente.IView, LevelSelectPresenter>(),
        LevelSelectEntente.IView,
        LevelListFragment.ListActionListener,
        View.OnClickListener,
        LevelTBFragment.deleteCallBack{

    /**
     * Request code used when opening LevelDetailActivity for a level that is not open; a RESULT_OK
     * reply reloads the levels through showFragment.
     */
    private val REQUEST_UNLOCK = 9

    /**
     * Created empty in initialized and then filled in place by showFragment and onItemClick, so
     * both need initialized to have run first.
     */
    private lateinit var mSkipData: SkipLessonData
    private var mTitleList: ArrayList<BookBean>? = null
    private lateinit var mTbFragment: LevelTBFragment
    /**
     * Set by the fragment's delete callback and read by the popup listener only when it is tapped,
     * so the most recent request is the one deleted.
     */
    private var mbookId: Int = 0
    private var mExtendPop: DeletePopupWindow? = null

    private var topView: View? = null

    private var title = ""

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_level_tb
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        topView = findViewById(R.id.mLiner_Top)
        val tvDubExamTitle = findViewById<TextView>(R.id.tv_dub_exam_title)
        tvDubExamTitle.text = title

        findViewById<ImageView>(R.id.iv_dub_exam_back).setOnClickListener(this)

        mTbFragment = LevelTBFragment()
        mTbFragment.setDeleteCallback(this)
        findViewById<TextView>(R.id.tv_dub_exam_right).setOnClickListener(this)


        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flBook, mTbFragment)

        transaction.commitAllowingStateLoss()
    }

    override fun initialized() {

        mSkipData = SkipLessonData("", "")

        mPresenter = LevelSelectPresenter(this)
        mPresenter.updateBookList()

    }

    /**
     * Accepts the launch only when the extras contain the key "ENTER_TEXT" and the string under
     * the different key "title" is non-empty.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("ENTER_TEXT")) {
                    title = extras.getString("title")
                    return title != ""
                }
            }
        }

        return false
    }

    override fun updateBookList(data: ArrayList<BookBean>) {

        mTitleList = data
        showFragment()

    }

    override fun updateLevelList(data: ArrayList<LevelBean>) {

        mTbFragment.updateListData(data)

    }

    /**
     * Runs after a deletion: shows the presenter's message, reloads the fragment through mData and
     * keeps it in management mode.
     */
    override fun updateLevel(data: String) {

        toast(data);
        mTbFragment.mData()
        mTbFragment.activityToFragment(true)

    }

    override fun onClick(v: View?) {

        val integer = v?.id
        val iv_dub_exam_back = R.id.iv_dub_exam_back
        val tv_dub_exam_right = R.id.tv_dub_exam_right

        if (integer != null && integer == iv_dub_exam_back) {
            this.finish()
        }

        else if (integer != null && integer == tv_dub_exam_right) {
            val findViewById = findViewById<TextView>(R.id.tv_dub_exam_right)
            // The button's own text acts as the mode flag: "管理教材" switches into management mode
            // and relabels the button "取消", and any other text switches back.
            if (findViewById.text == "管理教材") {
                mTbFragment.activityToFragment(true)
                val tvDubExamRight = findViewById<TextView>(R.id.tv_dub_exam_right)
                tvDubExamRight.text = "取消"
            } else {
                mTbFragment.activityToFragment(false)
                val tvDubExamRight = findViewById<TextView>(R.id.tv_dub_exam_right)
                tvDubExamRight.text = "管理教材"
            }
        }
    }

    override fun fragmentTOActivity(bookid: Int) {

        mbookId = bookid
        showDeleteDialog()

    }

    /**
     * The popup is built once and reused on every later call. Its target action deletes whatever
     * mbookId holds at tap time, and its report action does nothing.
     */
    private fun showDeleteDialog() {

        if (null == mExtendPop) {
            mExtendPop = DeletePopupWindow(this)
            mExtendPop!!.setItemClickListener(object : DeletePopupWindow.OnItemClickListener {
                override fun onTargetClick() {
                    mPresenter.deleteLevel(mbookId.toString())

                }

                override fun onReportClick() {

                }

            })
        }
        mExtendPop!!.showAtLocation(findViewById<LinearLayout>(R.id.mLiner_Top), Gravity.BOTTOM, 0, 0)

    }


    /**
     * Only RESULT_OK is handled: REQUEST_UNLOCK reloads levels, code 10 refreshes the fragment and
     * shows the manage button again, and any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_UNLOCK -> showFragment()

                10 -> {
                    mTbFragment.mData()
                    setManageViewVisible(true)

                }
            }

        }
    }
    @Deprecated("可能已经不会被回调了，现在同步教材直接在Adapter里面做了跳转，这里应该是要被删除的")
    override fun onItemClick(data: LevelBean, fragment: BaseFragment) {

        mSkipData.levelId = data.levelId
        mSkipData.lessonName = data.levelName
        mSkipData.bookId = data.bookId

        val bundle = Bundle()
        bundle.putSerializable("ENTER_DATA", mSkipData)
        if (data.isOpen) {
            toActivity(LessonSelectActivity::class.java, bundle)
        } else {
            toActivity(LevelDetailActivity::class.java, bundle, REQUEST_UNLOCK)
        }

    }


    override fun onLoadListData(fragment: BaseFragment) {

        super.onLoadListData(fragment)

    }

    override fun onUpdateListData(fragment: BaseFragment) {
        super.onUpdateListData(fragment)
    }

    /**
     * Always takes the third book; with 5 books it loads element 2, and with 0 to 2 books it loads
     * nothing, leaving the fragment without data.
     */
    private fun showFragment() {
        if (mTitleList != null) {
            if (mTitleList!!.size >= 3)
            {
                val transaction = supportFragmentManager.beginTransaction()
                mSkipData.bookId = mTitleList!![2].bookId
                transaction.show(mTbFragment)
                transaction.commitAllowingStateLoss()

                mPresenter.updateLevelList(mSkipData.bookId)
            }
        }
    }

    fun setManageViewVisible(isVisible: Boolean) {
        val tvDubExamRight = findViewById<TextView>(R.id.tv_dub_exam_right)
        tvDubExamRight.visibility = if (isVisible) View.VISIBLE else View.GONE
    }



}
