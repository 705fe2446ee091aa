/*
 * Runs an expanded-training practice screen. Intent extras pick the book, level, module, practice
 * and status, and initialized asks MiddleExpandPresenter for either the reading data (module 5) or
 * the regular data. The presenter answers through updateExpandSubs, updateReadExpandSubs or
 * updateFailed, which store the data and set isLoad. updateLearnDetail then swaps in a fresh
 * MiddleSmallTwoFrag or MiddleTwoFragment for the item at mPage. Each fragment reports back
 * through onOptionNext, which advances mPage until the range runs out and the completion dialog
 * opens. Leaving through the back button or icon goes through a confirm dialog, and progress is
 * saved only after data has loaded.
 */
package student.lesson.activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.util.ArrayList

import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.assister.LearnBackDialog
import student.lesson.assister.LearnExpandFullDialog
import student.lesson.beans.ExpandListBean
import student.lesson.beans.MiddleExpandBean
import student.lesson.beans.ReadMiddleExpandBean
import student.lesson.ententes.MiddleExpandEntente
import student.lesson.fragment.middleExam.MiddleSmallTwoFrag
import student.lesson.fragment.middleExam.MiddleTwoFragment
import student.lesson.fragment.publicSubject.BasePublicFragment
import student.lesson.presenters.MiddleExpandPresenter

/**
 * 描述：拓展训练界面
 */
class MiddleSmallExpandActivity : BaseStudentActivity<MiddleExpandEntente.IView, MiddleExpandPresenter>(),
    MiddleExpandEntente.IView, View.OnClickListener, BasePublicFragment.OnNextCallBack {

    /**
     * 测试第二部分（1）
     */
    private var smalltwoFrag: MiddleSmallTwoFrag? = null

    /**
     * 测试（2）
     */
    private var testTwoFragment: MiddleTwoFragment? = null

    /**
     * Set true by either update callback and false by updateFailed; the back dialog saves progress
     * only while this is true, because it reads the loaded lists.
     */
    private var isLoad = false

    /**
     * 起始题号
     */
    private var mTheNumber = 0

    /**
     * 拓展训练数据
     */
    private lateinit var mExpandData: MiddleExpandBean

    /**
     * Holds the list from the regular (non-reading) response.
     */
    private var mExpandData1: ArrayList<ExpandListBean>? = null

    /**
     * 拓展训练数据
     */
    private lateinit var mReadExpandData: ReadMiddleExpandBean

    /**
     * 题目组id
     */
    private var practiceId = 0

    /**
     * 题目总数
     */
    private var mTotalCount = 0

    /**
     * 当前题号
     */
    private var mPage = 0

    /**
     * 状态码
     */
    private var status = 0

    /**
     * 学习中断退出
     */
    private var mBackDialog: LearnBackDialog? = null

    /**
     * 学习题组完成的弹窗
     */
    private var mLearnExpandFullDialog: LearnExpandFullDialog? = null

    /**
     * 教材id
     */
    private var bookId: Int? = null
    /**
     * Passed unchanged to every presenter request and progress save.
     */
    private var levelId = 0

    /**
     * 模块id（5=朗读）
     */
    private var moduleId: Int? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_middle_expand
    }

    override fun onClick(view: View) {
        // Only the back icon registers this listener in setupViews, so this is the one view
        // handled.
        if (view == findViewById<ImageView>(R.id.iv_expand_back)) {
            showBackDialog()
        }
    }

    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundel = intent.extras
            // Nothing is read unless ENTER_TEXT is present. Bundle.getInt returns an Int, and
            // missing keys read as 0, so once this branch is entered bookId and moduleId are
            // non-null.
            if (bundel != null && bundel.containsKey("ENTER_TEXT")) {
                bookId = bundel.getInt("ENTER_TEXT")
                levelId = bundel.getInt("levelId")
                moduleId = bundel.getInt("moduleId")
                status = bundel.getInt("status")
                practiceId = bundel.getInt("practiceId")

                return bookId != null && moduleId != null
            }
        }
        return false
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.iv_expand_back).setOnClickListener(this)

    }

    override fun initialized() {
        VoiceScoreTool.getInstance().init(this)
        mPresenter = MiddleExpandPresenter(this)
        // Module 5 uses the reading request. The result arrives in updateReadExpandSubs; every
        // other module's result arrives in updateExpandSubs.
        if (moduleId != 5) {
            mPresenter.getExpandSubs(bookId!!, levelId, moduleId!!, practiceId, status)
        } else {
            mPresenter.getReadExpandSubs(bookId!!, levelId, moduleId!!, practiceId, status)
        }

    }

    override fun updateExpandSubs(data: MiddleExpandBean) {
        isLoad = true
        mExpandData = data

        mExpandData1 = data.expandPracticeList
        // These two numbers set the end of the range checked in onOptionNext; both must be present
        // or the !! throws.
        mTotalCount = data.totalCount!!
        mTheNumber = data.theNumber!!
        findViewById<TextView>(R.id.tv_expand_title).text = data.expandPracticeList!![0]!!.module
        // For the regular data, the module id itself chooses the fragment: 1 or 2.
        updateLearnDetail(moduleId!!)
    }

    override fun updateReadExpandSubs(data: ReadMiddleExpandBean) {
        isLoad = true

        mReadExpandData = data

        // The list must have at least one item, since its first entry supplies both the title and
        // the display type.
        val readExpand = data.expandPracticeList!![0]!!

        findViewById<TextView>(R.id.tv_expand_title).text = readExpand.module
        // For reading data, the first item's subjectType chooses the fragment instead of moduleId.
        updateLearnDetail(readExpand.subjectType)
    }

    override fun updateFailed(msg: String) {
        isLoad = false
    }

    override fun saveProgress() {
        finish()
    }

    override fun onOptionNext(practiceId: Int, answer: JSONObject) {
        // A practiceId of 0 redraws the current item, and a negative value is used directly as the
        // display type. A positive value moves to the next item.
        if (practiceId == 0) {
            updateLearnDetail(moduleId!!)
        } else if (practiceId < 0) {
            updateLearnDetail(practiceId)
        } else {
            mPage += 1
            // Example: with theNumber 3 and totalCount 5, mPage 1 gives 4 and shows the next item,
            // while mPage 3 gives 6 and opens the completion dialog.
            if (mTheNumber + mPage > mTotalCount) {
                showFullDialog()
            } else {
                updateLearnDetail(moduleId!!)
            }
        }
    }

    /**
     * 展示页面
     */
    @SuppressLint("SetTextI18n")
    private fun updateLearnDetail(type: Int) {
        // hideAllFragment removes and nulls both fragments, so the checks below always create and
        // add a new fragment.
        hideAllFragment()
        // This is a separate transaction, begun after hideAllFragment has already committed its
        // removals.
        val transaction = supportFragmentManager.beginTransaction()
        when (type) {
            1 -> {
                if (smalltwoFrag == null) {
                    smalltwoFrag = MiddleSmallTwoFrag()
                    smalltwoFrag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_expand_body, smalltwoFrag!!)
                }
                // The counter is 1-based against the list size, so mPage 0 with four items shows
                // "1/4".
                findViewById<TextView>(R.id.tv_expand_right).text = "${mPage + 1}/${mExpandData.expandPracticeList!!.size}"
                transaction.show(smalltwoFrag!!)
                // The question number passed is the starting number plus the page offset, while
                // totalCount stays fixed.
                smalltwoFrag!!.setData(mExpandData.expandPracticeList!![mPage], mExpandData.theNumber!! + mPage, mExpandData.totalCount!!)
                smalltwoFrag!!.resetCallBack()

            }
            2 -> {
                if (testTwoFragment == null) {
                    testTwoFragment = MiddleTwoFragment()
                    testTwoFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_expand_body, testTwoFragment!!)
                }
                transaction.show(testTwoFragment!!)
                findViewById<TextView>(R.id.tv_expand_right).text = "${mPage + 1}/${mExpandData.expandPracticeList!!.size}"
                testTwoFragment!!.setData(mExpandData.expandPracticeList!![mPage], mExpandData.theNumber!! + mPage, mExpandData.totalCount!!)
                // Only the type-2 fragment receives the item's audio URL.
                testTwoFragment!!.setVoiceUrl(mExpandData.expandPracticeList!![mPage]!!.audio)
                testTwoFragment!!.resetCallBack()
            }
        }
        // Committing while allowing state loss avoids the exception that commit throws after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏全部
     */
    private fun hideAllFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        if (smalltwoFrag != null) {
            transaction.remove(smalltwoFrag!!)
            smalltwoFrag = null
        }
        if (testTwoFragment != null) {
            transaction.remove(testTwoFragment!!)
            testTwoFragment = null
        }
        // Committed at once, so a removed fragment releases the shared player before the new
        // fragment sets its callback and starts its audio.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        showBackDialog()
    }

    /**
     * 展示中断弹窗
     */
    private fun showBackDialog() {
        // The dialog and its listener are built once and reused. The listener reads mPage and
        // isLoad at click time, so it always saves the item currently on screen.
        if (mBackDialog == null) {
            mBackDialog = LearnBackDialog(this)
            mBackDialog!!.setOnActionListener(object : LearnBackDialog.OnActionListener {
                override fun onConfirmClick() {
                    if (isLoad) {
                        if (moduleId != 5) {
                            // The practiceId of the item on screen is saved so the presenter can
                            // record where the learner stopped; which list is read depends on
                            // moduleId.
                            practiceId = mExpandData.expandPracticeList!![mPage]!!.practiceId
                        } else {
                            practiceId = mReadExpandData.expandPracticeList!![mPage]!!.practiceId
                        }
                        mPresenter.saveExpandProgress(bookId!!, levelId, moduleId!!, practiceId)
                        finish()
                    } else {
                        finish()
                    }
                }
            })
        }
        mBackDialog?.show()
    }

    /**
     * 展示结束弹窗
     */
    private fun showFullDialog() {
        // The completion dialog is also created once and reused on later completions.
        if (mLearnExpandFullDialog == null) {
            mLearnExpandFullDialog = LearnExpandFullDialog(this, false)
            mLearnExpandFullDialog!!.setOnActionListener(object : LearnExpandFullDialog.OnActionListener {
                override fun onCloseClick() {
                    finish()
                }

                override fun onNextClick() {
                    // 保存进度
                    mPresenter.saveExpandProgress(bookId!!, levelId, moduleId!!, 0)
                    finish()
                }

                override fun onBackClick() {
                    finish()
                }

                override fun onReworkClick() {
                    // Resetting mPage before refetching lets the update callback start again from the
                    // first item. Module 5 uses the reading request, as in initialized.
                    mPage = 0
                    if (moduleId != 5) {
                        mPresenter.getExpandSubs(bookId!!, levelId, moduleId!!, 0, status)
                    } else {
                        mPresenter.getReadExpandSubs(bookId!!, levelId, moduleId!!, 0, status)
                    }
                }

            })
        }
        // The text is set again on each show, before the dialog is displayed.
        mLearnExpandFullDialog!!.updateData("棒棒哒~", "")
        mLearnExpandFullDialog!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both player singletons are released here; VoiceScoreTool was initialized in initialized.
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }
}
