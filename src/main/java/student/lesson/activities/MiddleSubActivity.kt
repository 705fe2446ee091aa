/*
 * Runs one practice session of exam subjects: it reads a TypesBean from the launching intent, asks
 * MiddleSubsPresenter for the subject list, and shows a fragment in fl_middle_sub chosen by the
 * first subject's subjectType. Fragments report back through onOptionEnd, where a negative
 * practice code switches to a reading fragment and any other value submits the score. The
 * presenter then answers through updateSubs, submitSub or examSubsOver. grammSubBean, practiceId
 * and the nullable fragment references are state shared by all these callbacks. Each fragment
 * change uses its own transaction committed with state loss allowed. verifyExtras must have stored
 * mTypeData before setupViews runs, because every use force-unwraps it.
 */
package student.lesson.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.TypesBean
import student.lesson.ententes.MiddleSubsEntente
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.fragment.middleExam.GrammSubFrag
import student.lesson.fragment.middleExam.ReadSubContentFrag
import student.lesson.presenters.MiddleSubsPresenter

import teacher.exam.fragments.ReadSubFrag1
import teacher.exam.fragments.ReadSubFrag2
import teacher.exam.fragments.ReadSubFrag3
import teacher.exam.fragments.ReadSubFrag4
import teacher.exam.fragments.ReadSubFrag5

class MiddleSubActivity :
    BaseStudentActivity<MiddleSubsEntente.IView, MiddleSubsPresenter>(),
    MiddleSubsEntente.IView ,GrammSubFrag.OnNextCallBack,BaseMiddleFragment.OnNextCallBack,View.OnClickListener {

    override fun getLayoutID() = R.layout.activity_middle_sub

    /**
     * Creates the presenter before the first request, and seeds practiceId with the entry practice
     * id, which updateSubs later compares against.
     */
    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<ImageView>(R.id.iv_middle_sub_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sub_title).text = mTypeData!!.typeName
        mPresenter = MiddleSubsPresenter(this)
        mPresenter.getExamSubs(mTypeData!!.typeId, mTypeData!!.practiceId)
        practiceId = mTypeData!!.practiceId
    }

    override fun updateSubs(data: MiddleSubsBean) {
        // A finish dialog appears only when the reloaded list's first subject still has the
        // practice id just submitted. The initial load is excluded by isFirst. An empty
        // subjectList throws here, and the first item must be a WorksBean or this throws.
        if (practiceId==(data.subjectList[0].practiceId) && !isFirst){
            showFinishDialog("恭喜您完成了试题训练，继续加油！")
        }
        hideContentFragment()
        grammSubBean = data
        updateLearnDetail()
    }

    /**
     * Repeats the request setupViews makes for the same type, but with the practice id given here.
     */
    override fun submitSub(praId: Int) {
        mPresenter.getExamSubs(mTypeData!!.typeId, praId)
    }

    override fun examSubsOver(msg: String) {
        toast(msg)
    }
    /**
     * Cleared in updateLearnDetail, so it is true only while the first response is being handled.
     */
    private var isFirst :Boolean=true
    /**
     * Latest subject list. Every fragment receives this same bean through setData, with -1 as the
     * second argument.
     */
    private var grammSubBean: MiddleSubsBean?=null
    private var grammarSubFrag:GrammSubFrag?=null
    private var readSubFrag1:ReadSubFrag1?=null
    private var readSubFrag2:ReadSubFrag2?=null
    private var readSubFrag3:ReadSubFrag3?=null
    private var readSubFrag4:ReadSubFrag4?=null
    private var readSubFrag5:ReadSubFrag5?=null
    private var readSubContentFrag:ReadSubContentFrag?=null
    /**
     * Last practice id seen: the entry one from setupViews, then each value onOptionEnd receives,
     * negative codes included.
     */
    private var practiceId :Int=0
    private var mTypeData: TypesBean? = null
    /**
     * A negative practice value is a navigation code passed to showReadFragment, and the score is
     * ignored. Otherwise the score is truncated rather than rounded, so 87.9 is sent as 87,
     * together with the practice id and a trailing 0.
     */
    override fun onOptionEnd(practice: Int, score: Double) {
        practiceId =practice
        if (practice<0){
            showReadFragment(practiceId)
        }else{
            mPresenter.finishExamSub(mTypeData!!.typeId, practiceId , score.toInt(), 0)
        }
    }

    override fun verifyExtras(): Boolean {
        // Returns false when the intent has no extras, lacks ENTER_DATA, or holds null under it. A
        // value of another type makes the cast throw.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("ENTER_DATA")) {
            mTypeData = intent.extras!!.getSerializable("ENTER_DATA") as TypesBean?
            if (mTypeData!=null){
                return true
            }
        }
        return false
    }

    override fun initialized() {
    }

    /**
     * 更新小题目细节
     */
    private fun updateLearnDetail() {
        // Cleared before the when, so the first-load state ends even when no branch matches.
        isFirst =false
        // hideAllFragment commits its own transaction first, so its removals are queued ahead of
        // the adds below. A removed fragment's field is now null, so that branch builds a new
        // instance.
        hideAllFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Only the first subject picks the screen. A subjectType outside these codes leaves the
        // container with nothing shown, because everything was hidden or removed just before.
        when (grammSubBean!!.subjectList[0].subjectType) {
            2019 -> {
                if (readSubFrag1 == null) {
                    readSubFrag1= ReadSubFrag1()
                    readSubFrag1!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag1!!)
                }
                readSubFrag1!!.setData(grammSubBean!!,-1)
                beginTransaction.show(readSubFrag1!!)
            }
            2004 -> {
                if (grammarSubFrag == null) {
                    grammarSubFrag= GrammSubFrag()
                    grammarSubFrag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, grammarSubFrag!!)
                }
                beginTransaction.show(grammarSubFrag!!)
                grammarSubFrag!!.setData(grammSubBean!!,-1)

            }
            2016,2017 -> {
                if (readSubContentFrag == null) {
                    readSubContentFrag= ReadSubContentFrag()
                    readSubContentFrag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubContentFrag!!)
                }
                readSubContentFrag!!.setData(grammSubBean!!,-1)
                beginTransaction.show(readSubContentFrag!!)
            }
            2018 -> {
                if (readSubFrag4 == null) {
                    readSubFrag4= ReadSubFrag4()
                    readSubFrag4!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag4!!)
                }
                beginTransaction.show(readSubFrag4!!)
                readSubFrag4!!.setData(grammSubBean!!,-1)

            }
            2021 ->{
                if (readSubFrag5 == null) {
                    readSubFrag5= ReadSubFrag5()
                    readSubFrag5!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag5!!)
                }
                beginTransaction.show(readSubFrag5!!)
                readSubFrag5!!.setData(grammSubBean!!,-1)

            }

        }
        beginTransaction.commitAllowingStateLoss()
    }
    /**
     * This hides every fragment, but only the grammar, first-reading, content and fourth-reading
     * references are cleared. Those instances are removed, and fresh ones are added on the next
     * show. ReadSubFrag2, 3 and 5 keep their references and are reused.
     */
    private fun hideAllFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (grammarSubFrag != null) {
            beginTransaction.remove(grammarSubFrag!!)
            grammarSubFrag=null
        }
        if (readSubFrag1 != null) {
            beginTransaction.remove(readSubFrag1!!)
            readSubFrag1=null
        }

        if (readSubContentFrag != null) {
            beginTransaction.remove(readSubContentFrag!!)
            readSubContentFrag=null
        }

        if (readSubFrag2 != null) {
            beginTransaction.hide(readSubFrag2!!)
        }

        if (readSubFrag3 != null) {
            beginTransaction.hide(readSubFrag3!!)
        }

        if (readSubFrag4 != null) {
            beginTransaction.remove(readSubFrag4!!)
            readSubFrag4=null
        }
        if (readSubFrag5 != null) {
            beginTransaction.hide(readSubFrag5!!)
        }
        beginTransaction.commitAllowingStateLoss()
    }
    /**
     * Removes and forgets ReadSubFrag2, 3 and 5, the ones hideAllFragment only hides. updateSubs
     * runs this before updateLearnDetail, so a new list gets fresh instances of them, including a
     * new ReadSubFrag5 for subjectType 2021.
     */
    private fun hideContentFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (readSubFrag2 != null) {
            beginTransaction.remove(readSubFrag2!!)
            readSubFrag2=null
        }
        if (readSubFrag3 != null) {
            beginTransaction.remove(readSubFrag3!!)
            readSubFrag3=null
        }
        if (readSubFrag5 != null) {
            beginTransaction.remove(readSubFrag5!!)
            readSubFrag5=null
        }
        beginTransaction.commitAllowingStateLoss()
    }
    /**
     * 根据 practice 显示对应的阅读题页面
     */
    private fun showReadFragment(practice: Int) {
        hideAllFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        // hideAllFragment has just nulled readSubContentFrag, so -2 always builds a new one. -1,
        // -3 and -4 reuse a hidden instance when one exists, and any other code leaves the
        // container empty.
        when (practice) {
            -1 -> {
                if (readSubFrag2 == null) {
                    readSubFrag2 = ReadSubFrag2()
                    readSubFrag2!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag2!!)
                }
                readSubFrag2!!.setData(grammSubBean!!, -1)
                beginTransaction.show(readSubFrag2!!)
            }
            -2 -> {
                if (readSubContentFrag == null) {
                    readSubContentFrag = ReadSubContentFrag()
                    readSubContentFrag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubContentFrag!!)
                }
                readSubContentFrag!!.setData(grammSubBean!!, -1)
                beginTransaction.show(readSubContentFrag!!)
            }
            -3 -> {
                if (readSubFrag3 == null) {
                    readSubFrag3 = ReadSubFrag3()
                    readSubFrag3!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag3!!)
                }
                readSubFrag3!!.setData(grammSubBean!!, -1)
                beginTransaction.show(readSubFrag3!!)
            }
            -4 -> {
                if (readSubFrag5 == null) {
                    readSubFrag5 = ReadSubFrag5()
                    readSubFrag5!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag5!!)
                }
                readSubFrag5!!.setData(grammSubBean!!, -1)
                beginTransaction.show(readSubFrag5!!)
            }
        }
        beginTransaction.commitAllowingStateLoss()
    }
    override fun onClick(v: View?) {
        // v is force-unwrapped, so a null view throws. The back image is the only view that
        // registers this listener, and a click on it closes the activity.
        if (v!! == findViewById<ImageView>(R.id.iv_middle_sub_back)){
            finish()
        }

    }
    /**
     * Built lazily on first use and reused afterwards. updateData replaces its text on every call.
     */
    private var mMiddleFinishedDialog: MiddleFinishedDialog?=null
    private fun showFinishDialog(text: String) {
        if (mMiddleFinishedDialog == null){
            mMiddleFinishedDialog = MiddleFinishedDialog(this).apply {
                setOnActionListener(object : MiddleFinishedDialog.OnActionListener{
                    override fun onCloseClick() {
                        // Closing the dialog also ends the activity, so the session does not
                        // continue after the finish message.
                        this@MiddleSubActivity.finish()
                    }

                })
            }
        }
        mMiddleFinishedDialog?.updateData(text)
        // 显示弹窗
        mMiddleFinishedDialog?.show()
    }

}
