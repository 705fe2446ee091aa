/*
 * Runs a lesson module as a sequence of questions, showing one fragment at a time inside
 * fl_dn_body. verifyExtras reads the book, lesson and module ids from the launching intent.
 * initialized then asks DiNuoSubsPresenter for either the read-along list (module 8) or the
 * subject list, and the result arrives through updateSubsRead or updateSubs. Each question's
 * subjectType picks a fragment. When that fragment reports completion through an onOptionEnd
 * callback, a MSG_NEXT message on mHandler increments page and shows the next question or, after
 * the last one, a completion dialog. page and mDiNuoWork are the state shared by the handler and
 * the display methods.
 */
package student.lesson.activities

import android.os.Handler
import android.os.Message
import android.view.View
import kotlinx.android.synthetic.main.activity_di_nuo_sub.*
import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity
import lib.voice.VoiceScoreTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.assister.LearnFullDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.ententes.DiNuoSubsEntente
import student.lesson.fragment.customDiNuo.TextWithFragment
import student.lesson.fragment.customDiNuo.WordReadFragment
import student.lesson.fragment.dinuofragment.Dinuo_SentenceFragment
import student.lesson.fragment.dinuofragment.Dinuo_ThirtingFragment
import student.lesson.fragment.dinuofragment.Dinuo_workFragment
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.fragment.middleExam.ReadSubContentFrag
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.fragment.testWork.Fragment1
import student.lesson.fragment.testWork.Fragment2
import student.lesson.fragment.testWork.Fragment4
import student.lesson.fragment.testWork.Fragment5
import student.lesson.presenters.DiNuoSubsPresenter
import teacher.exam.fragments.ReadSubFrag3

class DiNuoSubActivity: BaseStudentActivity<DiNuoSubsEntente.IView, DiNuoSubsPresenter>(), DiNuoSubsEntente.IView, View.OnClickListener ,
    BaseTestFragment.OnNextCallBack, BaseMiddleFragment.OnNextCallBack{
    /**
     * Set only in verifyExtras, from the "ENTER_TEXT" extra, and passed to the presenter with the
     * `!!` operator.
     */
    private var bookId:Int ?= null
    private var lessonId:Int ?= null
    /**
     * Value 8 routes loading to getDiNuoSubsRead, and any other value routes it to getDiNuoSubs.
     */
    private var moduleId:Int ?= null
    /**
     * Holds either subjectList or sentenceList, depending on which presenter callback delivered
     * the data; it is indexed by page.
     */
    private var mDiNuoWork:ArrayList<WorksBean> ?= null
    private var dinuowork:Dinuo_workFragment ?= null
    private var sentenceFragment:Dinuo_SentenceFragment ?= null
    private var wordReadFrag:WordReadFragment? = null
    private var readSubContentFrag: ReadSubContentFrag? = null
    /**
     * The only fragment reference that hideAllFragment hides instead of removing, so it survives
     * between questions.
     */
    private var readSubFrag3 : ReadSubFrag3? = null
    private var textWithFrag: TextWithFragment? = null
    /**
     * Index of the question on screen; it starts at 0 and is incremented only in mHandler's
     * callback.
     */
    private var page = 0
    private var frag1:Fragment1 ?= null
    private var frag2:Fragment2 ?= null
    private var frag4:Fragment4 ?= null
    private var frag5:Fragment5 ?= null
    private var thirtingFragment: Dinuo_ThirtingFragment?=null
    private var titleName = ""
    override fun getLayoutID(): Int =R.layout.activity_di_nuo_sub

    override fun setupViews() {
        iv_dn_back.setOnClickListener(this)
        // titleName is filled from the "title" extra in verifyExtras.
        tv_dn_title.text = titleName
    }
    override fun initialized() {

        // Sets up the shared scoring singleton for this activity; onDestroy releases it.
        VoiceScoreTool.getInstance().init(this)
        mPresenter = DiNuoSubsPresenter(this)
        // The presenter answers module 8 through updateSubsRead and every other module through
        // updateSubs; all three ids must already be set, or `!!` throws.
        if (moduleId ==8){
            mPresenter.getDiNuoSubsRead(bookId!!,lessonId!!,moduleId!!)
        }else mPresenter.getDiNuoSubs(bookId!!,lessonId!!,moduleId!!)

    }
    //重写Actiivty得到数据
    override fun verifyExtras(): Boolean = if (intent!=null && intent.extras!=null&& intent.extras!!.containsKey("ENTER_TEXT")){
        // Bundle.getInt returns 0 for a missing key, so lessonId and moduleId become 0 rather than
        // null when absent; a missing "title" makes `!!` throw.
        intent.extras!!.let {
            bookId = it.getInt("ENTER_TEXT")
            lessonId = it.getInt("lessonId")
            moduleId = it.getInt("moduleId")
            titleName = it.getString("title")!!
        }

        bookId != null && lessonId != null
    } else false
    /**
     * Assigned only in updateSubs, so subjectType 18 and showReadFragment need data loaded on that
     * path; reading it before assignment throws.
     */
    private lateinit var mMiddleData : MiddleSubsBean
    override fun updateSubs(data: MiddleSubsBean) {
        // An empty list shows a toast and closes the activity instead of indexing into it.
        if (data.subjectList.size == 0){
            toast("暂无数据")
            finish()
            return
        }
        mDiNuoWork = data.subjectList
        mMiddleData = data
        // Starts at index 0, which matches the initial value of page.
        updateLearnDetail(0)
    }

    override fun updateSubsRead(data: MiddleSubsBean) {
        //跟读
        if (data.sentenceList.size == 0){
            toast("暂无数据")
            finish()
            return
        }
        // Only mDiNuoWork is set here; mMiddleData stays unassigned on the read-along path.
        mDiNuoWork = data.sentenceList
        updateLearnDetail(0)
    }


    override fun updateFailed(msg: String) = toast(msg)
    private var mLearnFullDialog: LearnFullDialog?=null
    /**
     * Called by a question fragment once an option is chosen.
     */
    override fun onOptionEnd(practiceId: Int,answer:JSONObject) {//选项选中
        val msg = Message()
        msg.what = MSG_NEXT
        // Clearing pending messages first stops two quick answers from queuing two advances, so
        // page moves by one step only.
        mHandler.removeCallbacksAndMessages(null)
        // practiceId -1 advances at once; any other id waits 1000 ms, for example so the answer
        // stays visible for a second.
        if (practiceId ==-1) mHandler.sendMessage(msg)
        else
            mHandler.sendMessageDelayed(msg,1000)

    }



    override fun onOptionEnd(practiceId: Int, score: Double) {
        // A negative practiceId opens a reading fragment for the current page without advancing:
        // -3 opens ReadSubFrag3 and -2 opens ReadSubContentFrag. Any other negative value only
        // clears the body.
        if (practiceId<0)showReadFragment(practiceId,page)
        else{
            val msg = Message()
            msg.what = MSG_NEXT
            mHandler.removeCallbacksAndMessages(null)
            // A score result advances immediately, with no delay.
            mHandler.sendMessage(msg)
            }

    }

    /**
     * Shows the question at index, which must be below mDiNuoWork.size. Each subjectType maps to
     * one fragment. Because hideAllFragment removes the fragments and clears the references first,
     * every call builds and adds a new fragment instance into fl_dn_body.
     */
    private fun updateLearnDetail(index:Int) {
        hideAllFragment()
        val ft = supportFragmentManager.beginTransaction()
        // The index must be below the list size; the caller in mHandler checks this before
        // calling.
        when (mDiNuoWork!![index].subjectType) {
            1 -> {//单选题
                if (frag1 == null) {
                    frag1 = Fragment1()
                    frag1!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, frag1!!)
                }
                ft.show(frag1!!)
                frag1!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            2 -> {//判断题
                if (frag4 == null) {
                    frag4 = Fragment4()
                    frag4!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, frag4!!)
                }
                ft.show(frag4!!)
                frag4!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            3,7,10,12 ->{//排序题
                if (dinuowork == null) {
                    dinuowork = Dinuo_workFragment()
                    dinuowork!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, dinuowork!!)
                }
                ft.show(dinuowork!!)
                dinuowork!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            4 -> {//多选题
                if (frag2 == null) {
                    frag2 = Fragment2()
                    frag2!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, frag2!!)
                }
                ft.show(frag2!!)
                frag2!!.setData(mDiNuoWork!![index],index + 1, mDiNuoWork!!.size)
            }
            5,6,8,9,15,17 ->{//听读选题
                if (frag5 == null) {
                    frag5 = Fragment5()
                    frag5!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, frag5!!)
                }
                ft.show(frag5!!)
                frag5!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            11,13->{ //听写题
                if (thirtingFragment == null) {
                    thirtingFragment = Dinuo_ThirtingFragment()
                    thirtingFragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, thirtingFragment!!)
                }
                ft.show(thirtingFragment!!)
                thirtingFragment!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            14, 16-> { //跟读口译题
                if (sentenceFragment == null) {
                    sentenceFragment = Dinuo_SentenceFragment()
                    sentenceFragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, sentenceFragment!!)
                }
                ft.show(sentenceFragment!!)
                sentenceFragment!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            18-> {//跟读评测
                if (readSubContentFrag == null) {
                    readSubContentFrag = ReadSubContentFrag()
                    readSubContentFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, readSubContentFrag!!)
                }
                // Unlike the other cases, this fragment gets the whole MiddleSubsBean and the raw
                // index instead of one bean with its 1-based position and total.
                readSubContentFrag!!.setData(mMiddleData,index)
                ft.show(readSubContentFrag!!)
            }
            19-> { //跟读评测
                if (wordReadFrag == null) {
                    wordReadFrag = WordReadFragment()
                    wordReadFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, wordReadFrag!!)
                }
                ft.show(wordReadFrag!!)
                wordReadFrag!!.setData(mDiNuoWork!![index], index + 1, mDiNuoWork!!.size)
            }
            20->{
                if (textWithFrag == null) {
                    // No setOnCallBack is set here, so this fragment does not report back through
                    // onOptionEnd.
                    textWithFrag = TextWithFragment()
                    ft.add(R.id.fl_dn_body, textWithFrag!!)
                }
                ft.show(textWithFrag!!)
                // Receives the whole question list instead of a single question.
                textWithFrag!!.setData(mDiNuoWork!!)
            }

            else -> {
                // An unknown subjectType is skipped: the queued MSG_NEXT runs after this method
                // returns and moves on to page + 1.
                val msg = Message()
                msg.what = MSG_NEXT
                mHandler.removeCallbacksAndMessages(null)
                mHandler.sendMessage(msg)
            }
        }
        ft.commitAllowingStateLoss()
    }
    /**
     * Removes every question fragment in its own transaction, committed before the caller's show
     * transaction. readSubFrag3 is only hidden and keeps its reference, so only readSubFrag3 is
     * reused across calls.
     */
    private fun hideAllFragment(){
        val ft = supportFragmentManager.beginTransaction()
        if (frag1 != null) {
            ft.remove(frag1!!)
            frag1 = null
        }
        if (frag2 != null) {
            ft.remove(frag2!!)
            frag2 = null
        }
        if (frag4 != null) {
            ft.remove(frag4!!)
            frag4 = null
        }
        if (frag5 != null) {
            ft.remove(frag5!!)
            frag5 = null
        }
        if (dinuowork != null) {
            ft.remove(dinuowork!!)
            dinuowork = null
        }
        if (sentenceFragment != null) {
            ft.remove(sentenceFragment!!)
            sentenceFragment = null
        }
        if (wordReadFrag != null) {
            ft.remove(wordReadFrag!!)
            wordReadFrag = null
        }
        if (thirtingFragment != null) {
            ft.remove(thirtingFragment!!)
            thirtingFragment = null
        }
        if (readSubContentFrag != null) {
            ft.remove(readSubContentFrag!!)
            readSubContentFrag = null
        }
        // Hidden, not removed, so showReadFragment can reuse it and only calls setData again.
        if (readSubFrag3 != null)ft.hide(readSubFrag3!!)
        if (textWithFrag!=null){
            ft.remove(textWithFrag!!)
            textWithFrag =null
        }
        // Committed at once, so a removed fragment releases the shared player before the new
        // fragment sets its callback and starts its audio.
        ft.commitNowAllowingStateLoss()
    }
    private fun showReadFragment(practice:Int,index:Int){
        // Runs the same clearing as updateLearnDetail, so readSubContentFrag is always rebuilt
        // here.
        hideAllFragment()
        val ft = supportFragmentManager.beginTransaction()
        when(practice){
            -3->{
                if (readSubFrag3 == null) {
                    readSubFrag3 = ReadSubFrag3()
                    readSubFrag3!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, readSubFrag3!!)
                }
                // mMiddleData must have come from updateSubs; index is the current page.
                readSubFrag3!!.setData(mMiddleData,index)
                ft.show(readSubFrag3!!)
            }
            -2->{
                if (readSubContentFrag == null) {
                    readSubContentFrag = ReadSubContentFrag()
                    readSubContentFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_dn_body, readSubContentFrag!!)
                }
                readSubContentFrag!!.setData(mMiddleData,index)
                ft.show(readSubContentFrag!!)
            }

        }

        ft.commitAllowingStateLoss()

    }
    override fun onClick(v: View?) {
        // Only the back icon is handled; clicks on other views are ignored.
        when(v!!){
            iv_dn_back->finish()
        }
    }
    // Advances to the next question, or shows the completion dialog after the last one
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == MSG_NEXT) {
            // Example: with 3 questions and page 2, page becomes 3, which is at least the size, so
            // the dialog opens instead of the next question.
            ++page
            if (page >= mDiNuoWork!!.size) {
                showFullDialog()
            } else
                updateLearnDetail(page)
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        false
    })
    private fun showFullDialog() {
        // The dialog is built once and reused if the completion point is reached again.
        if (mLearnFullDialog == null) {
            mLearnFullDialog = LearnFullDialog(this, false)
            // All four actions close the activity, so the dialog is the end of the flow.
            mLearnFullDialog!!.setOnActionListener(object : LearnFullDialog.OnActionListener {
                override fun onCloseClick() {
                    finish()
                }

                override fun onNextClick() {
                    finish()
                }

                override fun onReworkClick() {
                    finish()
                }

                override fun onBackClick() {
                    finish()
                }

            })

        }
        // The second argument is left empty.
        mLearnFullDialog!!.updateData("棒棒哒~","")
        mLearnFullDialog!!.show()

    }

    override fun onDestroy() {
        // Dropping queued MSG_NEXT messages keeps a delayed advance from running after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Both player singletons are released after super.onDestroy; the scoring tool was set up
        // in initialized.
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }
    companion object {
        /**
         * The only message code that mHandler acts on.
         */
        const val MSG_NEXT = 0x10
    }
}
