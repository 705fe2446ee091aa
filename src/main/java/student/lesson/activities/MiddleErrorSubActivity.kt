/*
 * Shows a student's wrong-answer questions one at a time, picking a fragment for each subject by
 * its type and swapping fragments in the container as the learner answers. setupViews asks the
 * presenter for the list, updateErrorSubs stores it and renders the page at mPage, and the
 * fragments call back through onOptionEnd and submitSub. A negative practice id opens a reading
 * sub-page, a non-negative one reports the result to the presenter, and submitSub moves to the
 * next subject. Past the last subject a finishing dialog appears whose close button ends the
 * activity.
 */
package student.lesson.activities

import android.view.View

import kotlinx.android.synthetic.main.activity_middle_error_sub.*

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.ententes.MiddleErrorSubsEntente
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.fragment.middleExam.GrammSubFrag
import student.lesson.fragment.middleExam.ReadSubContentFrag
import student.lesson.presenters.MiddleErrorSubsPresenter

import teacher.exam.fragments.ReadSubFrag1
import teacher.exam.fragments.ReadSubFrag2
import teacher.exam.fragments.ReadSubFrag3
import teacher.exam.fragments.ReadSubFrag4
import teacher.exam.fragments.ReadSubFrag5

/**
 * Acts as the view for its presenter and as the callback target of every fragment it creates, so
 * results from any page come back to the same two methods.
 */
class MiddleErrorSubActivity: BaseStudentActivity<MiddleErrorSubsEntente.IView,MiddleErrorSubsPresenter>(),MiddleErrorSubsEntente.IView,GrammSubFrag.OnNextCallBack, BaseMiddleFragment.OnNextCallBack,
    View.OnClickListener {

    /**
     * Cached fragment instances; each show path creates and adds a new one when it finds null, and
     * the hide helpers set some of them back to null after removing them.
     */
    private var readSubFrag3: ReadSubFrag3?=null
    private var readSubFrag1: ReadSubFrag1?=null
    private var readSubFrag2: ReadSubFrag2?=null
    private var grammarSubFrag: GrammSubFrag?=null
    private var readSubFrag5: ReadSubFrag5?=null
    private var readSubFrag4: ReadSubFrag4?=null
    private var readSubContentFrag: ReadSubContentFrag?=null
    /**
     * The loaded subject list; null until updateErrorSubs runs, and the !! reads elsewhere assume
     * it has arrived.
     */
    private var grammSubBean: MiddleSubsBean?=null
    /**
     * Read from the ENTER_TEXT extra and sent with the request for error subjects; stays 0 if
     * never read.
     */
    private var parentTypeId = 0
    override fun getLayoutID(): Int {
        return R.layout.activity_middle_error_sub
    }
    /**
     * Creates the presenter here and requests subjects at once, so parentTypeId must already hold
     * the extra's value or 0 is sent.
     */
    override fun setupViews() {
        iv_middle_error_back.setOnClickListener(this)
        tv_error_title.text = "错题库"
        mPresenter = MiddleErrorSubsPresenter(this)
        mPresenter.getExamErrorSubs(parentTypeId)
    }
    override fun initialized() {

    }
    /**
     * Returns true only when the intent has extras containing ENTER_TEXT, copying that int into
     * parentTypeId; a missing intent, missing extras or missing key returns false.
     */
    override fun verifyExtras(): Boolean {
        intent?.run {
            extras?.run {
                if (containsKey("ENTER_TEXT")){
                    parentTypeId =getInt("ENTER_TEXT")
                    return true
                }
                else
                    return false
            }
                ?:return false
        } ?:return false
        return true
    }
    /**
     * Non-negative ids are reported with the current subject's typeId, and the score is truncated
     * by toInt, so 87.9 is sent as 87; the last argument is always 0.
     */
    override fun onOptionEnd(practiceId: Int, score: Double) {
        // Negative ids select a reading sub-question page
        if (practiceId < 0){
            showReadFragment(practiceId)
        }else{
            mPresenter.finishExamSub(grammSubBean!!.subjectList[mPage].typeId,practiceId,score.toInt(),0)
        }
    }
    /**
     * Index into subjectList of the subject being shown; it starts at 0 and is only ever
     * incremented.
     */
    private var mPage = 0
    /**
     * mPage is not reset here, so rendering continues from whatever index is current.
     */
    override fun updateErrorSubs(data: MiddleSubsBean) {
        grammSubBean = data
        updateLearnDetail()
    }

    /**
     * praId is ignored. The bound check runs before the increment, so with three subjects and
     * mPage at 2 the page becomes 3 and updateLearnDetail then shows the finishing dialog. The
     * sub-page fragments are removed first so they are rebuilt for the new subject.
     */
    override fun submitSub(praId: Int) {
        // If no list has loaded, the size falls back to -1, so any mPage passes this test and the
        // dialog appears.
        if (mPage >= (grammSubBean?.subjectList?.size ?: -1)){
            showFinishDialog("您已完成错题训练，继续努力！")
            return
        }
        mPage++
        hideContentFragment()
        updateLearnDetail()
    }

    override fun examErrorSubsOver(msg: String) {
        toast(msg)
        finish()
    }

    /**
     * Renders subjectList[mPage] by subjectType: 2004 uses GrammSubFrag, 2016 and 2017
     * ReadSubContentFrag, 2018 ReadSubFrag4, 2019 ReadSubFrag1 and 2021 ReadSubFrag5; each branch
     * passes the whole bean together with the index.
     */
    private fun updateLearnDetail() {
        if (mPage >= (grammSubBean?.subjectList?.size ?: -1)){
            showFinishDialog("您已完成错题训练，继续努力！")
            return
        }
        // Hiding also removes and nulls most cached fragments, so each branch below adds a fresh
        // instance on every page; only readSubFrag2, readSubFrag3 and readSubFrag5 can survive this call.
        hideAllFragment()
        // hideAllFragment has already committed its own transaction, so its removals are queued
        // ahead of the adds made here.
        val beginTransaction = supportFragmentManager.beginTransaction()
        when(grammSubBean!!.subjectList[mPage].subjectType){
            2004->{
                if(grammarSubFrag == null) {
                    grammarSubFrag = GrammSubFrag()
                    grammarSubFrag?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, grammarSubFrag!!)
                }
                beginTransaction.show(grammarSubFrag!!)
                grammarSubFrag!!.setData(grammSubBean!!,mPage)
            }
            2016,2017->{
                if(readSubContentFrag == null) {
                    readSubContentFrag = ReadSubContentFrag()
                    readSubContentFrag?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubContentFrag!!)
                }
                readSubContentFrag!!.setData(grammSubBean!!,mPage)
                beginTransaction.show(readSubContentFrag!!)
            }
            2018->{
                if(readSubFrag4 == null) {
                    readSubFrag4 = ReadSubFrag4()
                    readSubFrag4?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubFrag4!!)
                }
                beginTransaction.show(readSubFrag4!!)
                readSubFrag4!!.setData(grammSubBean!!,mPage)
            }
            2019->{
                if(readSubFrag1 == null) {
                    readSubFrag1 = ReadSubFrag1()
                    readSubFrag1?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubFrag1!!)
                }
                readSubFrag1!!.setData(grammSubBean!!,mPage)
                beginTransaction.show(readSubFrag1!!)
            }
            2021->{
                if(readSubFrag5 == null) {
                    readSubFrag5 = ReadSubFrag5()
                    readSubFrag5?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubFrag5!!)
                }
                beginTransaction.show(readSubFrag5!!)
                readSubFrag5!!.setData(grammSubBean!!,mPage)
            }
            else->{
                // Unsupported subject type: skip to the next one
                mPage++
                updateLearnDetail()
            }
        }
        // In the skip case this commits an empty transaction after the recursive call has already
        // committed its own.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * All removals and hides go into one transaction, committed allowing state loss so it does not
     * throw if the activity state has already been saved.
     */
    private fun hideAllFragment(){
        val beginTransaction = supportFragmentManager.beginTransaction()
        grammarSubFrag?.run {
            beginTransaction.remove(this)
            grammarSubFrag = null
        }
        readSubFrag1?.run {
            beginTransaction.remove(this)
            readSubFrag1 = null
        }
        readSubContentFrag?.run {
            beginTransaction.remove(this)
            readSubContentFrag = null
        }
        readSubFrag2?.run {
            beginTransaction.hide(this)
        }
        readSubFrag3?.run {
            beginTransaction.hide(this)
        }
        readSubFrag4?.run {
            beginTransaction.remove(this)
            readSubFrag4 = null
        }
        readSubFrag5?.run {
            beginTransaction.hide(this)
        }
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Counterpart to hideAllFragment for the three sub-page fragments it keeps: removing and
     * clearing them here means the next subject builds new instances.
     */
    private fun hideContentFragment(){
        val beginTransaction = supportFragmentManager.beginTransaction()
        readSubFrag2?.run {
            beginTransaction.remove(this)
            readSubFrag2 = null
        }
        readSubFrag3?.run {
            beginTransaction.remove(this)
            readSubFrag3 = null
        }
        readSubFrag5?.run {
            beginTransaction.remove(this)
            readSubFrag5 = null
        }
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Only the back icon is handled, and it just finishes; v!! throws if a null view is passed.
     */
    override fun onClick(v: View?) {
        when(v!!){
            iv_middle_error_back->{
                finish()
            }
        }
    }
    /**
     * Built once on first use and reused afterwards, so its close listener is registered only
     * once.
     */
    private var mMiddleFinishedDialog : MiddleFinishedDialog? = null
    private fun showFinishDialog(text: String) {
        if (mMiddleFinishedDialog == null){
            mMiddleFinishedDialog = MiddleFinishedDialog(this)
            mMiddleFinishedDialog?.setOnActionListener(object : MiddleFinishedDialog.OnActionListener{
                override fun onCloseClick() {
                    finish()
                }
            })
        }
        // The text is updated on every call, so a reused dialog shows the latest message.
        mMiddleFinishedDialog?.updateData(text)
        mMiddleFinishedDialog?.show()
    }


    /**
     * -1 shows ReadSubFrag2, -2 ReadSubContentFrag, -3 ReadSubFrag3 and -4 ReadSubFrag5; any other
     * value commits an empty transaction after hideAllFragment has already run.
     */
    private fun showReadFragment(practice: Int) {
        // The subject fragment is removed and its reference cleared before the sub-page is shown,
        // so only the chosen page stays visible in the container.
        hideAllFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        when(practice){
            -1->{
                if(readSubFrag2 == null) {
                    readSubFrag2 = ReadSubFrag2()
                    readSubFrag2?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubFrag2!!)
                }
                readSubFrag2!!.setData(grammSubBean!!, mPage)
                beginTransaction.show(readSubFrag2!!)
            }
            -2->{
                if(readSubContentFrag == null) {
                    readSubContentFrag = ReadSubContentFrag()
                    readSubContentFrag?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubContentFrag!!)
                }
                readSubContentFrag!!.setData(grammSubBean!!, mPage)
                beginTransaction.show(readSubContentFrag!!)
            }
            -3->{
                if(readSubFrag3 == null) {
                    readSubFrag3 = ReadSubFrag3()
                    readSubFrag3?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_error, readSubFrag3!!)
                }
                readSubFrag3!!.setData(grammSubBean!!, mPage)
                beginTransaction.show(readSubFrag3!!)
            }
            -4->{
                if(readSubFrag5 == null) {
                    readSubFrag5 = ReadSubFrag5()
                    readSubFrag5?.setOnCallBack(this)
                    // This adds to fl_middle_sub rather than fl_middle_error; an instance kept
                    // from the 2021 branch is already in fl_middle_error and is reused there.
                    beginTransaction.add(R.id.fl_middle_sub, readSubFrag5!!)
                }
                readSubFrag5!!.setData(grammSubBean!!, mPage)
                beginTransaction.show(readSubFrag5!!)
            }
        }
        beginTransaction.commitAllowingStateLoss()
    }
}
