/*
 * Runs a drill over a student's wrong answers. It loads them from the presenter using the type id
 * passed in the launch intent, drops subjects of type 2012 and 2013, and shows one subject at a
 * time in a fragment chosen by its subjectType. Each fragment reports back through the callback
 * interfaces this class implements. onOptionEnd sends the result to the presenter, and submitSub
 * moves mPage forward and redraws. Every redraw first removes all held fragments in an immediate
 * transaction, then adds a new fragment for the current subject.
 */
package student.lesson.activities

import android.view.View

import kotlinx.android.synthetic.main.activity_middle_error_sub.*

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.TypesBean
import student.lesson.beans.WorksBean
import student.lesson.ententes.MiddleErrorSubsEntente
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.fragment.middleExam.GrammSubFrag
import student.lesson.fragment.middleExam.PartJieFragment
import student.lesson.fragment.middleExam.PartLXuanFragment
import student.lesson.fragment.middleExam.PartTingli4Fragment
import student.lesson.fragment.middleExam.PartTingliError4Fragment
import student.lesson.fragment.middleExam.PictureFragment
import student.lesson.fragment.middleExam.ReadSubContentFrag
import student.lesson.fragment.middleExam.Tingli6Fragment
import student.lesson.presenters.MiddleErrorSubsPresenter

import teacher.exam.fragments.ReadSubFrag1
import teacher.exam.fragments.ReadSubFrag2
import teacher.exam.fragments.ReadSubFrag3
import teacher.exam.fragments.TingLiFragment8

/**
 * Implements the view contract and every fragment's callback interface, so each fragment kind
 * created below can be handed this activity as its listener.
 */
class MiddleErrorActivity : BaseStudentActivity<MiddleErrorSubsEntente.IView, MiddleErrorSubsPresenter>(), MiddleErrorSubsEntente.IView,
        GrammSubFrag.OnNextCallBack, BaseMiddleFragment.OnNextCallBack, View.OnClickListener,PictureFragment.OnNextCallBack,
        PartTingli4Fragment.OnNextCallBack,PartTingliError4Fragment.OnNextCallBack,TingLiFragment8.NextOption,
        PartLXuanFragment.OnNextCallBack,PartJieFragment.OnNextCallBack,Tingli6Fragment.OnNextCallBack{

    /**
     * Read from the "ENTER_TEXT" extra in verifyExtras and passed to getExamErrorSubs in
     * setupViews; it stays 0 if the extra is never read.
     */
    private var parentTypeId = 0

    private var practiceId: Int? = null
    private var mTypeData: TypesBean? = null
    private var grammarSubFrag: GrammSubFrag? = null                  //语法
    private var readSubFrag1: ReadSubFrag1? = null
    private var readSubContentFrag : ReadSubContentFrag?=null
    private var readSubFrag2: ReadSubFrag2? = null
    private var pictureFragment: PictureFragment? = null
    private var partTingli4Fragment: PartTingli4Fragment? = null
    private var partTingliError4Fragment: PartTingliError4Fragment? = null
    private var tingli6Fragment: Tingli6Fragment? = null
    private var readSubFrag3: ReadSubFrag3? = null
    private var partlxuanFragment: PartLXuanFragment? = null
    private var tingli8Fragment: TingLiFragment8? = null
    private var mMiddleFinishedDialog: MiddleFinishedDialog? = null
    //当前所在页面
    private var mPage: Int = 0
    /**
     * Subject count after the 2012/2013 removal; each fragment uses it as the denominator of its
     * page counter.
     */
    private var totalNum: Int = 0
    private var middleSubsBean: MiddleSubsBean? = null
    /**
     * The subject currently shown, kept in step with subjectList[mPage] by updateErrorSubs and
     * submitSub, and handed to most fragments through setData.
     */
    private var grammSubBean: WorksBean? = null


    override fun getLayoutID(): Int = R.layout.activity_middle_error_sub

    /**
     * Wires the back button, creates the presenter, and then requests the error subjects; the
     * presenter must exist before getExamErrorSubs is called on it.
     */
    override fun setupViews() {
        iv_middle_error_back.setOnClickListener(this)
        tv_error_title.text = "错题库"
        setMPresenter(MiddleErrorSubsPresenter(this))
        mPresenter.getExamErrorSubs(parentTypeId)
    }

    override fun initialized() {
    }

    /**
     * Returns true only when the intent has extras that contain "ENTER_TEXT". A missing intent, a
     * missing bundle or a missing key each return false, and parentTypeId changes only on success.
     */
    override fun verifyExtras(): Boolean {
        intent?.let {
            it.extras?.let { bundle ->
                if (bundle.containsKey("ENTER_TEXT")) {
                    parentTypeId = bundle.getInt("ENTER_TEXT")
                } else {
                    return false
                }
            } ?: return false
        } ?: return false
        return true
    }

    /**
     * Left empty, so per-option reports from fragments change nothing in this activity.
     */
    override fun onOption(practiceId: Int, typeId: Int, isLast: Boolean) {

    }

    override fun onOptionEnd(practiceId: Int, score: Double) {
        // The dialog opens on the last subject. With 5 subjects and mPage 4, 4 >= 4 holds, yet the
        // result below is still sent.
        if (mPage >= middleSubsBean!!.subjectList.size - 1) {
            showFinishDialog("您已完成错题训练，继续努力！")
        }
        // A negative practiceId sends no result; it only replaces the presenter with a new
        // instance.
        if (practiceId < 0) {
            setMPresenter(MiddleErrorSubsPresenter(this))
        } else {
            // Reports against the current subject's typeId. The score is truncated toward zero by
            // toInt, so 87.9 is sent as 87.
            mPresenter.finishExamSub(middleSubsBean!!.subjectList[mPage].typeId, practiceId, score.toInt(), 0)
        }
    }

    /**
     * Creates the dialog once and reuses it on later calls; each call replaces the message and
     * shows it again, and closing it finishes the activity.
     */
    private fun showFinishDialog(msg: String) {
        if (mMiddleFinishedDialog == null) {
            mMiddleFinishedDialog = MiddleFinishedDialog(this)
            mMiddleFinishedDialog!!.setOnActionListener(object : MiddleFinishedDialog.OnActionListener {
                override fun onCloseClick() {
                    finish()
                }
            })
        }
        mMiddleFinishedDialog?.updateData(msg)
        mMiddleFinishedDialog?.show()
    }

    /**
     * data and middleSubsBean are the same object, so the removals below also change the
     * data.subjectList read when page 0 is picked.
     */
    override fun updateErrorSubs(data: MiddleSubsBean) {
        middleSubsBean = data
        //去除题型为2012和2013的题目
        var typeSize = 0
        // The range is fixed at the starting size, and typeSize counts removals, so i - typeSize
        // always points at the next unchecked item. Trace with types [2001, 2012, 2005]: i=0 keeps
        // index 0, i=1 removes index 1 and typeSize becomes 1, i=2 checks index 1 (now 2005) and
        // keeps it.
        for (i in 0 until middleSubsBean!!.subjectList.size) {
            if (middleSubsBean!!.subjectList[i - typeSize].subjectType == 2013 || middleSubsBean!!.subjectList[i - typeSize].subjectType == 2012) {
                middleSubsBean!!.subjectList.removeAt(i - typeSize)
                typeSize++
            }
        }
        // Returns before index 0 is read, so an all-filtered or empty list never reaches
        // updateLearnDetail.
        if (middleSubsBean!!.subjectList.size == 0) {
            toast("无错题数据")
            finish()
            return
        }

        this.grammSubBean = data.subjectList[0]
        totalNum = middleSubsBean!!.subjectList.size
        updateLearnDetail()
    }

    /**
     * praId is not used here. On the last subject it returns unchanged, so mPage never passes size
     * - 1; with 3 subjects mPage goes 0, 1, 2 and then stays at 2.
     */
    override fun submitSub(praId: Int) {
        if (mPage >= middleSubsBean!!.subjectList.size - 1) {
            return
        }
        mPage++
        this.grammSubBean = middleSubsBean!!.subjectList[mPage]
        updateLearnDetail()
    }

    /**
     * Shows the message and then closes the activity.
     */
    override fun examErrorSubsOver(msg: String) {
        toast(msg)
        finish()
    }

    /**
     * hideAllFragment has already removed and nulled every fragment field used below, so each
     * branch creates, wires and adds a new instance before calling setData. The page counter gets
     * mPage + 1 and totalNum, so mPage 0 of 5 subjects shows as 1 of 5. A subjectType with no
     * matching branch leaves the container empty.
     */
    private fun updateLearnDetail() {
        hideAllFragment()
        var ft = supportFragmentManager.beginTransaction()
        //按题型显示对应的fragment
        when (middleSubsBean!!.subjectList[mPage].subjectType) {
            // Types 2005 and 2009 share the picture fragment.
            2005, 2009 -> {
                if (pictureFragment == null) {
                    pictureFragment = PictureFragment()
                    pictureFragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_middle_error, pictureFragment!!)
                }
                pictureFragment?.setData(this.grammSubBean!!, mPage + 1, totalNum)
                pictureFragment?.resetCallBack()
                ft.show(pictureFragment!!)
            }
            2002, 2003 -> {
                if (partlxuanFragment == null){
                    partlxuanFragment = PartLXuanFragment()
                    partlxuanFragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_middle_error, partlxuanFragment!!)
                }
                ft.show(partlxuanFragment!!)
                partlxuanFragment!!.setData(this.grammSubBean!!, mPage + 1, totalNum)
                partlxuanFragment!!.resetCallBack()
            }

            2001 -> {
                if (partTingliError4Fragment == null) {
                    partTingliError4Fragment = PartTingliError4Fragment()
                    partTingliError4Fragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_middle_error, partTingliError4Fragment!!)
                }
                partTingliError4Fragment?.setData(this.grammSubBean!!, mPage + 1, totalNum)
                partTingli4Fragment?.resetCallBack()
                ft.show(partTingliError4Fragment!!)
            }
            2006 -> {
                if (partTingli4Fragment == null) {
                    partTingli4Fragment = PartTingli4Fragment()
                    partTingli4Fragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_middle_error, partTingli4Fragment!!)
                }
                partTingli4Fragment?.setData(this.grammSubBean!!, mPage + 1, totalNum)
                partTingli4Fragment?.resetCallBack()
                ft.show(partTingli4Fragment!!)
            }
            2011 -> {
                if (tingli6Fragment == null) {
                    tingli6Fragment = Tingli6Fragment()
                    tingli6Fragment!!.setOnCallBack(this)
                    ft.add(R.id.fl_middle_error, tingli6Fragment!!)
                }
                tingli6Fragment?.setData(this.grammSubBean!!, mPage + 1, totalNum)
                tingli6Fragment?.resetCallBack()
                ft.show(tingli6Fragment!!)
            }
            // This fragment takes the whole middleSubsBean and the page number rather than a
            // single subject, and its listener is set through setNextOption.
            2012 -> {
                if (tingli8Fragment == null) {
                    tingli8Fragment = TingLiFragment8()
                    tingli8Fragment!!.setNextOption(this)
                    ft.add(R.id.fl_middle_error, tingli8Fragment!!)
                }
                ft.show(tingli8Fragment!!)
                tingli8Fragment?.setData(this.middleSubsBean!!, mPage + 1)
                tingli8Fragment?.resetCallBack()
            }
        }
        // Allowing state loss lets the commit run after the activity's state is saved without
        // throwing, but the change may be lost if the activity is later restored.
        ft.commitAllowingStateLoss()
    }

    /**隐藏所有fragment**/
    private fun hideAllFragment() {
        // This removal transaction is committed on its own, before the caller opens its transaction
        // to add or show the next fragment.
        var ft = supportFragmentManager.beginTransaction()
        // Each reference is cleared after removing, so the next updateLearnDetail creates and adds a
        // fresh fragment instead of reusing the removed one.
        if (grammarSubFrag != null) {
            ft.remove(grammarSubFrag!!)
            grammarSubFrag = null
        }
            if (tingli6Fragment!= null){
                ft.remove(tingli6Fragment!!)
                tingli6Fragment = null
            }
        if (readSubFrag1 != null) {
            ft.remove(readSubFrag1!!)
            readSubFrag1 = null
        }
        if (readSubContentFrag != null) {
            ft.remove(readSubContentFrag!!)
            readSubContentFrag = null
        }
        if (readSubFrag2 != null) {
            ft.remove(readSubFrag2!!)
            readSubFrag2 = null
        }
        if (pictureFragment != null) {
            ft.remove(pictureFragment!!)
            pictureFragment = null
        }
        if (partTingli4Fragment != null) {
            ft.remove(partTingli4Fragment!!)
            partTingli4Fragment = null
        }
        if (partTingliError4Fragment != null) {
            ft.remove(partTingliError4Fragment!!)
            partTingliError4Fragment = null
        }

        if (partlxuanFragment!= null){
            ft.remove(partlxuanFragment!!)
            partlxuanFragment = null
        }
        if (tingli8Fragment != null) {
            ft.remove(tingli8Fragment!!)
            tingli8Fragment = null
        }
        // Committed at once, so a removed fragment releases the shared player before the new
        // fragment sets its callback and starts its audio.
        ft.commitNowAllowingStateLoss()
    }

    /*****显示朗读页面*****/
    private fun showReadFragment(practice: Int) {
        // readSubFrag3 is never cleared by hideAllFragment, so after it is first created the -3
        // branch reuses that instance and only refreshes its data. The other two branches build a
        // new fragment on every call. replace clears fl_middle_error before adding, and any value
        // other than -3, -1 or -2 adds nothing.
        hideAllFragment()
        var ft = supportFragmentManager.beginTransaction()
        when (practice) {
            -3 -> {
                if (readSubFrag3 == null) {
                    readSubFrag3 = ReadSubFrag3()
                    readSubFrag3!!.setOnCallBack(this)
                    ft.replace(R.id.fl_middle_error, readSubFrag3!!)
                }
                // These reading fragments receive the whole bean and the zero-based mPage, unlike
                // updateLearnDetail, which passes mPage + 1.
                readSubFrag3?.setData(this.middleSubsBean!!, mPage)
                ft.show(readSubFrag3!!)
            }
            -1 -> {
                if (readSubFrag2 == null) {
                    readSubFrag2 = ReadSubFrag2()
                    readSubFrag2!!.setOnCallBack(this)
                    ft.replace(R.id.fl_middle_error, readSubFrag2!!)
                }
                readSubFrag2?.setData(middleSubsBean!!, mPage)
                ft.show(readSubFrag2!!)
            }
            -2 -> {
                if (this.readSubContentFrag == null) {
                    this.readSubContentFrag = ReadSubContentFrag()
                    this.readSubContentFrag!!.setOnCallBack(this)
                    ft.replace(R.id.fl_middle_error, this.readSubContentFrag!!)
                }
                readSubContentFrag?.setData(middleSubsBean!!, mPage)
                ft.show(readSubContentFrag!!)
            }
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * v!! throws on a null view. Only the back icon is matched, and clicking it finishes the
     * activity.
     */
    override fun onClick(v: View?) {
        when (v!!) {
            iv_middle_error_back -> {
                finish()
            }
        }
    }
}
