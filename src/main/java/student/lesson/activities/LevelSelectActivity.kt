/*
 * Shows a two-tab book picker. The presenter supplies book titles, which label two radio buttons.
 * Each tab change hides both list fragments, shows the one for the checked tab, records that
 * book's id and asks the presenter for its levels, which come back through updateLevelList.
 * Tapping a level copies its ids and name into the shared SkipLessonData and, if the level is
 * open, routes to the enlighten theme screen or to LessonSelectActivity. showFragment and
 * updateLevelList use the lateinit fragments, so setupViews must create them before any presenter
 * callback arrives.
 */
package student.lesson.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route

import ib.common.base.StatusBarUtil

import lib.common.base.BaseFragment
import lib.student.arouter.ARouterLaunch
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.BookBean
import student.lesson.beans.LevelBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LevelSelectEntente
import student.lesson.fragment.LevelListFragment
import student.lesson.presenters.LevelSelectPresenter

/**
 * @description: 级别选择界面
 **/
@Route(path = "/lesson/learn/select/a")
class LevelSelectActivity :
    BaseStudentActivity<LevelSelectEntente.IView, LevelSelectPresenter>(),
    LevelSelectEntente.IView,
    LevelListFragment.ListActionListener,
    View.OnClickListener {
    private lateinit var mLeftFragment: LevelListFragment
    private lateinit var mRightFragment: LevelListFragment
    /**
     * Shared across tabs and clicks: showFragment writes bookId, and onItemClick writes levelId
     * and lessonName before the whole object is passed to the next screen.
     */
    private lateinit var mSkipData: SkipLessonData//跳转数据
    /**
     * Null until the presenter delivers books. showFragment does nothing while it is null or holds
     * fewer than two entries.
     */
    private var mTitleList: ArrayList<BookBean>? = null
    private val REQUEST_UNLOCK = 9//解锁请求

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_level_select1
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tv_dub_exam_title).text = "趣学教材"
        findViewById<ImageView>(R.id.iv_dub_exam_back).setOnClickListener(this)
        var rgBook = findViewById<RadioGroup>(R.id.rgBook)

        // Both radio ids lead to the same showFragment, which reads the checked state itself
        // rather than using i.
        rgBook.setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, i: Int) {
                when (i) {
                    R.id.rbLeft -> {
                        showFragment()
                    }
                    R.id.rbRight -> {
                        showFragment()
                    }
                }
            }
        })
        mLeftFragment = LevelListFragment()
        mRightFragment = LevelListFragment()
        mLeftFragment.setOnActionListener(this)
        mRightFragment.setOnActionListener(this)
        // Both fragments go into the same container. showFragment hides both and shows one, so
        // they overlay each other rather than replacing each other.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.flBook, mLeftFragment)
            add(R.id.flBook, mRightFragment)
            commitAllowingStateLoss()
        }
    }

    override fun initialized() {
        // Gives mSkipData an instance before any tab change or click writes into it.
        mSkipData = SkipLessonData("", "")
        mPresenter = LevelSelectPresenter(this)
        mPresenter.updateBookList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_dub_exam_back -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK carrying REQUEST_UNLOCK re-runs showFragment, which reloads the current
        // book's levels.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_UNLOCK -> {//解锁返回
                    showFragment()
                }
            }
        }
    }

    /**
     *@description: 列表项点击
     *@param : fragment 来源Fragmebt
     */
    override fun onItemClick(data: LevelBean, fragment: BaseFragment) {
        mSkipData.levelId = data.levelId
        mSkipData.lessonName = data.levelName
        mSkipData.bookId = data.bookId
        mSkipData.levelId = data.levelId
        // A locked level stops here, although its fields have already been written into mSkipData.
        if (!data.isOpen) {
            Toast.makeText(this, "学习完上个课程才能解锁哦～", Toast.LENGTH_SHORT).show()
            return
        }
        if (data.isEnlighten) {
            // The router takes Int ids, so bookId and levelId are converted here.
            ARouterLaunch.toEnlightenThemeActivity(data.bookId.toInt(), data.levelId.toInt())
        } else {
            toActivity(LessonSelectActivity::class.java, Bundle().apply {
                putSerializable("ENTER_DATA", mSkipData)
            })
        }
    }

    /**
     *@description: 更新title
     *@param : data
     */
    override fun updateBookList(data: ArrayList<BookBean>) {
        mTitleList = data
        // Indexes 0 and 1 require at least two books, and the two tabs map to those positions.
        findViewById<RadioButton>(R.id.rbLeft).text = mTitleList!![0].bookName
        findViewById<RadioButton>(R.id.rbRight).text = mTitleList!![1].bookName
        // Checking rbLeft fires the listener only when it was not already checked, so showFragment
        // is also called directly below.
        findViewById<RadioButton>(R.id.rbLeft).isChecked = true//默认选择第一项
        showFragment()
    }

    /**
     * Both fragments receive the same list. Only the visible one, chosen by showFragment, shows it
     * to the user.
     */
    override fun updateLevelList(data: ArrayList<LevelBean>) {
        mLeftFragment.updateListData(data = data)
        mRightFragment.updateListData(data = data)
    }

    override fun updateLevel(data: String) {

    }

    /**
     *@description: 显示左右对应的Fragment
     */
    private fun showFragment() {
        if (mTitleList == null || mTitleList!!.size < 2) return
        supportFragmentManager.beginTransaction().apply {
            hide(mLeftFragment)
            hide(mRightFragment)
            // Example: with rbRight checked, bookId becomes the second book's id, the right
            // fragment is shown, and only llRight is visible.
            when {
                findViewById<RadioButton>(R.id.rbLeft).isChecked -> {
                    mSkipData.bookId = mTitleList!![0].bookId
                    show(mLeftFragment)
                    findViewById<LinearLayout>(R.id.llLeft).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRight).visibility = View.INVISIBLE
                }
                findViewById<RadioButton>(R.id.rbRight).isChecked -> {
                    mSkipData.bookId = mTitleList!![1].bookId
                    show(mRightFragment)
                    findViewById<LinearLayout>(R.id.llLeft).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.llRight).visibility = View.VISIBLE
                }
                else -> {
                    mSkipData.bookId = mTitleList!![2].bookId
                    findViewById<LinearLayout>(R.id.llLeft).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.llRight).visibility = View.INVISIBLE
                }
            }
            commitAllowingStateLoss()
        }
        // Runs after the transaction with the bookId just chosen, and the presenter answers
        // through updateLevelList.
        mPresenter.updateLevelList(mSkipData.bookId)
    }
}
