/*
 * Runs one exam-training session for a question type passed in through the intent. The type read
 * in verifyExtras drives a presenter request in setupViews. Each batch the presenter returns to
 * updateSubs is shown in one fragment, chosen by the first subject's subjectType. The fragments
 * report back through the callback methods, which either request the next batch or ask the
 * presenter to finish the current practice with a score. Comparing practiceId with each new batch
 * decides whether more questions or the completion dialog appear.
 */
package student.lesson.activities

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.SkipModuleData

import student.lesson.R
import student.lesson.assister.LearnBackDialog
import student.lesson.assister.LearnFullDialog
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.TypesBean
import student.lesson.beans.WorksBean
import student.lesson.ententes.MiddleSubsEntente2
import student.lesson.fragment.middleExam.PartLXuanFragment
import student.lesson.fragment.middleExam.PartTingli4Fragment
import student.lesson.fragment.middleExam.PictureFragment
import student.lesson.fragment.middleExam.Tingli6Fragment
import student.lesson.presenters.MiddleSubs2Presenter

import teacher.exam.fragments.TingLiFragment8
import teacher.exam.fragments.TingLiFragment9

class MiddleSub2Activity : BaseStudentActivity<MiddleSubsEntente2.IView, MiddleSubs2Presenter>(), MiddleSubsEntente2.IView, PictureFragment.OnNextCallBack, PartTingli4Fragment.OnNextCallBack, Tingli6Fragment.OnNextCallBack, PartLXuanFragment.OnNextCallBack, View.OnClickListener, TingLiFragment8.NextOption, TingLiFragment9.NextOption {

    /**
     * Entry data from the "ENTER_DATA" extra. Its typeId goes with every presenter request, and
     * setupViews and onOptionEnd dereference it with !!, so they rely on verifyExtras having
     * returned true.
     */
    private var mTypeData: TypesBean?=null

    private var pictureFragment: PictureFragment?=null
    private var partTingli4Fragment: PartTingli4Fragment?=null
    private var tingli6Fragment: Tingli6Fragment?=null
    private var tingli8Fragment: TingLiFragment8?=null
    private var tingli9Fragment: TingLiFragment9?=null
    private var lXuanFragment: PartLXuanFragment?=null

    private var grammSubBean: WorksBean?=null
    /**
     * Count passed with each batch to updateSubs; onOptionEnd compares an incoming practice id
     * against it to decide that the session is over.
     */
    private var totalNum: Int = 0

    private var middleSubsBean: MiddleSubsBean?=null

    /**
     * Id of the practice last requested or reported; it is null only until setupViews or a
     * callback sets it.
     */
    private var practiceId: Int? = null

    private var mData: SkipModuleData?=null

    private var mNowStep: Int = 0
    private var mBackDialog: LearnBackDialog?=null
    private var mLearnFullDialog: LearnFullDialog?=null
    private var mMiddleFinishedDialog: MiddleFinishedDialog?=null
    
    /**
     * Lets updateSubs show the very first batch even when its practice id equals the starting
     * practiceId; updateLearnDetail clears it.
     */
    private var isFirst:Boolean = true
    
    /**
     * When isLast is true the practice is closed with both trailing arguments 0; otherwise the
     * next batch for the given typeId and practiceId is requested.
     */
    override fun onOption(practiceId: Int, typeId: Int, isLast: Boolean) {
        this.practiceId = practiceId

        if (isLast){
            getMPresenter().finishExamSub(typeId, practiceId, 0, 0)
        }else {
            getMPresenter().getExamSubs(typeId, practiceId)
        }
    }

    /**
     * Requests the next batch with the entry typeId, whatever type the shown fragment has.
     */
    override fun submitSub(praId: Int) {
        getMPresenter().getExamSubs(mTypeData!!.typeId, praId)

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_middle_sub
    }

    override fun initialized() {
    }

    override fun setupViews() {

        findViewById<ImageView>(R.id.iv_middle_sub_back).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_sub_title).text = mTypeData!!.typeName

        totalNum = 0

        // The presenter must exist before the request on the next line, which goes through it.
        setMPresenter(MiddleSubs2Presenter(this))

        mPresenter.getExamSubs(mTypeData!!.typeId, mTypeData!!.practiceId)

        // practiceId now equals the entry practice, so the first batch would match it; isFirst is
        // what lets that batch through.
        practiceId = mTypeData?.practiceId
    }

    /**
     * Builds the dialog once and afterwards only refreshes its labels. onNextClick finishes with
     * RESULT_OK only when mNowStep is the last index of mData's moduleNameList, e.g. step 2 of a
     * list of size 3; at any earlier step it leaves the activity open. onBackClick always finishes
     * with RESULT_OK.
     */
    private fun showFullDialog(nextName:String, backName:String){
        if (mLearnFullDialog==null) {
            mLearnFullDialog = LearnFullDialog(this,mData!!.isHomework)
            mLearnFullDialog?.setOnActionListener(object :LearnFullDialog.OnActionListener{
                override fun onNextClick() {
                    if (mNowStep==mData?.moduleNameList!!.size-1){
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onBackClick() {
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onReworkClick() {
                }
            })
        }
        mLearnFullDialog?.updateData(nextName, backName)
        mLearnFullDialog?.show()
    }

    /**
     * Only subjectList[0] decides what happens, so an empty list throws. A batch is shown if
     * nothing was seen yet, if its first practice id differs from practiceId, or on the first
     * call. For example, after practice 7 was reported, a batch starting at practice 8 is shown,
     * while one still at 7 opens the completion dialog.
     */
    override fun updateSubs(data: MiddleSubsBean, totalNum: Int) {

        if (practiceId==null || (practiceId !=null && practiceId!= data.subjectList[0].practiceId) || isFirst)
        {
            this.grammSubBean = data.subjectList[0]
            this.middleSubsBean = data
            this.totalNum = totalNum
            updateLearnDetail()
        }
        else showFinishDialog("恭喜您完成了试题训练，继续加油！")
    }

    /**
     * Shows the presenter's message, then closes the activity.
     */
    override fun examSubsOver(msg:String) {
        toast(msg)
        finish()
    }

    /**
     * Unless the reported practice equals totalNum, the score is truncated toward zero, e.g. 87.9
     * becomes 87, and sent to finishExamSub. When they are equal, e.g. 10 and 10, no score is sent
     * and the completion dialog opens.
     */
    override fun onOptionEnd(practice: Int, score: Double) {

        practiceId = practice

        if (practice!=totalNum) {
            // A presenter is created here only if none was set.
            if (mPresenter ==null) setMPresenter(MiddleSubs2Presenter(this))
            mPresenter.finishExamSub(mTypeData!!.typeId, practiceId!!, score.toInt(), 0)
        }else showFinishDialog("恭喜您完成了试题训练，继续加油！")
    }

    /**
     * Reads the entry data only when the extras hold the "ENTER_DATA" key; the result tells
     * whether a TypesBean was found.
     */
    override fun verifyExtras(): Boolean {
        if (intent!=null && intent.extras!=null && intent.extras?.containsKey("ENTER_DATA")!!)
            mTypeData = intent.extras?.getSerializable("ENTER_DATA") as TypesBean?

        return mTypeData!=null
    }

    /**
     * Runs after hideAllFragment has committed synchronously, so this transaction starts with
     * every kept fragment hidden and the removed ones gone. A subject type missing from the
     * branches below leaves the container empty.
     */
    private fun updateLearnDetail(){

        isFirst = false

        hideAllFragment()

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // The 2012 and 2013 fragments receive the whole batch and -1; the others get only the
        // first subject, its practice id and totalNum.
        when (grammSubBean!!.subjectType) {

            2001, 2006 -> {
                if (partTingli4Fragment == null) {
                    partTingli4Fragment = PartTingli4Fragment()
                    partTingli4Fragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, partTingli4Fragment!!)
                }
                partTingli4Fragment?.setData(grammSubBean!!, grammSubBean!!.practiceId, totalNum)
                partTingli4Fragment?.resetCallBack()
                transaction.show(partTingli4Fragment!!)
            }

            2002, 2003 -> {

                if (lXuanFragment == null) {
                    lXuanFragment = PartLXuanFragment()
                    lXuanFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, lXuanFragment!!)

                }
                // show only takes effect at commit, so calling it before setData here, unlike some
                // other branches, changes nothing visible.
                transaction.show(lXuanFragment!!)
                lXuanFragment!!.setData(grammSubBean!!, grammSubBean!!.practiceId, totalNum)
                lXuanFragment!!.resetCallBack()
            }

            2005, 2009 -> {
                if (pictureFragment == null) {

                    pictureFragment = PictureFragment()
                    pictureFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, pictureFragment!!)
                }
                pictureFragment?.setData(grammSubBean!!, grammSubBean!!.practiceId, totalNum)
                pictureFragment?.resetCallBack()

                transaction.show(pictureFragment!!)
            }

            2011 -> {
                if (tingli6Fragment == null) {

                    tingli6Fragment = Tingli6Fragment()
                    tingli6Fragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, tingli6Fragment!!)

                }
                tingli6Fragment?.setData(grammSubBean!!, grammSubBean!!.practiceId, totalNum)
                tingli6Fragment?.resetCallBack()

                transaction.show(tingli6Fragment!!)
            }

            // hideAllFragment dropped any earlier tingli8Fragment, so this branch always builds a
            // new one; the same holds for the 2011 and 2013 branches.
            2012 -> {
                if (tingli8Fragment == null) {

                    tingli8Fragment = TingLiFragment8()
                    tingli8Fragment!!.setNextOption(this)
                    transaction.add(R.id.fl_middle_sub, tingli8Fragment!!)

                }
                transaction.show(tingli8Fragment!!)
                tingli8Fragment?.setData(middleSubsBean!!, -1)
                tingli8Fragment!!.resetCallBack()
            }

            2013 -> {
                if (tingli9Fragment == null) {

                    tingli9Fragment = TingLiFragment9()
                    tingli9Fragment!!.setNextOption(this)
                    transaction.add(R.id.fl_middle_sub, tingli9Fragment!!)

                }
                transaction.show(tingli9Fragment!!)
                tingli9Fragment?.setData(middleSubsBean!!, -1)
                tingli9Fragment!!.resetCallBack()
            }
        }
        // Asynchronous commit that is allowed even after the activity's state has been saved.
        transaction.commitAllowingStateLoss()
    }

    private fun hideAllFragment() {

        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // tingli6Fragment, tingli8Fragment and tingli9Fragment are removed and their references
        // dropped, so the next batch of those types adds a fresh instance; pictureFragment,
        // partTingli4Fragment and lXuanFragment are hidden, kept and reused.
        if (tingli6Fragment!=null){
            transaction.remove(tingli6Fragment!!)
            tingli6Fragment = null
        }

        if (pictureFragment != null)
            transaction.hide(pictureFragment!!)

        if (partTingli4Fragment != null)
            transaction.hide(partTingli4Fragment!!)

        if (lXuanFragment != null)
            transaction.hide(lXuanFragment!!)

        if (tingli8Fragment != null) {

            transaction.remove(tingli8Fragment!!)
            tingli8Fragment = null

        }

        if (tingli9Fragment != null) {

            transaction.remove(tingli9Fragment!!)
            tingli9Fragment = null

        }
        // Committed at once, so a removed fragment releases the shared player before the new
        // fragment sets its callback and starts its audio.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Created once and reused; closing it finishes the activity without setting a result.
     */
    private fun showFinishDialog(content: String) {

        if (mMiddleFinishedDialog == null) {

            mMiddleFinishedDialog = MiddleFinishedDialog(this)
            mMiddleFinishedDialog?.setOnActionListener(object : MiddleFinishedDialog.OnActionListener{
                override fun onCloseClick() {
                    finish()
                }
            })
        }

        mMiddleFinishedDialog?.updateData(content)
        mMiddleFinishedDialog?.show()

    }


    /**
     * Only the back image reacts; any other view passed here is ignored.
     */
    override fun onClick(v: View) {

        if (v == findViewById<ImageView>(R.id.iv_middle_sub_back)) {
            finish()
        }

    }
}
