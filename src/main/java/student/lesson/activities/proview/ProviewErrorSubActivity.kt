/*
 * Runs a single-screen practice flow: an int extra selects what the presenter fetches, the first
 * returned subject's JSON is downloaded from OSS, and the parsed test is wrapped into a one-item
 * MiddleSubsBean that decides which question fragment is shown. The calls run in order:
 * verifyExtras, then initialized to start the request, then updateErrorSub and updateSubInfo,
 * whose download callback finally calls updateLearnDetail. Question fragments report back through
 * onOptionEnd and submitSub. onOptionEnd either opens a read fragment for negative practice ids or
 * submits the answer through the presenter, and submitSub advances mPage and rebuilds the question
 * view. grammSubBean, proviewBean and mPage are the shared state these steps read.
 */
package student.lesson.activities.proview

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson

import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.ProviewSubsBean
import student.lesson.beans.TestBean
import student.lesson.beans.WorksBean
import student.lesson.ententes.ProviewErrorSubsEntente
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.fragment.middleExam.GrammSubFrag
import student.lesson.fragment.middleExam.ReadSubContentFrag
import student.lesson.fragment.middleExam.proview.PartDanXuanFragment
import student.lesson.fragment.middleExam.proview.PartProview15Fragment
import student.lesson.fragment.middleExam.proview.PartTingli4ProviewFragment
import student.lesson.fragment.middleExam.proview.Partproview22Fragment
import student.lesson.fragment.middleExam.proview.PictureProviewFragment
import student.lesson.fragment.middleExam.proview.Proview10Fragment
import student.lesson.fragment.middleExam.proview.Tingli6FragmentProview
import student.lesson.presenters.prview.ProviewErrorSubsPresenter

import teacher.exam.fragments.ReadSubFrag1
import teacher.exam.fragments.ReadSubFrag2
import teacher.exam.fragments.ReadSubFrag3
import teacher.exam.fragments.ReadSubFrag4
import teacher.exam.fragments.ReadSubFrag5
import teacher.exam.fragments.TingLiFragment8
import teacher.exam.fragments.TingLiFragment8Proview

/**
 * Implements the OnNextCallBack interfaces so each question fragment created below can take this
 * activity as its callback, and View.OnClickListener for the back arrow.
 */
class ProviewErrorSubActivity: BaseStudentActivity<ProviewErrorSubsEntente.IView, ProviewErrorSubsPresenter>(),
        ProviewErrorSubsEntente.IView, BaseMiddleFragment.OnNextCallBack, Tingli6FragmentProview.OnNextCallBack,
        PartTingli4ProviewFragment.OnNextCallBack, Partproview22Fragment.OnNextCallBack,
        PartProview15Fragment.OnNextCallBack, Proview10Fragment.OnNextCallBack,
        PartDanXuanFragment.OnNextCallBack, PictureProviewFragment.OnNextCallBack,
        View.OnClickListener, TingLiFragment8Proview.OnNextCallBack {

    /**
     * Read from the ENTER_TEXT extra in verifyExtras and sent unchanged to getExamErrorSubs; stays
     * 0 when the extra is absent.
     */
    private var parentTypeId: Int = 0
    private var lXuanFragment: PartDanXuanFragment? = null
    private var pictureFragment: PictureProviewFragment?=null
    private var part15Fragment: PartProview15Fragment? = null
    private var pat22Fragment: Partproview22Fragment? = null
    private var part10Fragment: Proview10Fragment? = null
    private var tingli8Fragment: TingLiFragment8? = null
    private var partTingli4Fragment: PartTingli4ProviewFragment? = null
    private var tingli6Fragment: Tingli6FragmentProview?=null
    private var grammarSubFrag: GrammSubFrag? = null
    private var readSubFrag1: ReadSubFrag1? = null
    private var readSubFrag2: ReadSubFrag2? = null
    private var readSubFrag3: ReadSubFrag3? = null
    private var readSubFrag4: ReadSubFrag4? = null
    private var readSubFrag5: ReadSubFrag5? = null
    private var readSubContentFrag: ReadSubContentFrag? = null
    /**
     * Index of the current subject: starts at 0 and is raised only by submitSub. It is compared
     * with subjectList.size - 1 in onOptionEnd and passed to the read fragments' setData.
     */
    private var mPage: Int = 0
    /**
     * Built in the download callback from the parsed JSON and null until then, so every !! on it
     * assumes that callback has already run.
     */
    private var grammSubBean: MiddleSubsBean? = null

    /**
     * Presenter result, kept so the download callback can copy requirement, practiceId, typeId,
     * subjectType, totalNum and finishAllSubject onto grammSubBean.
     */
    private var proviewBean:ProviewSubsBean?=null
    private var tingli8FragmentProview: TingLiFragment8Proview? = null

    /**
     * Created on first use and then reused, so the close listener is registered only once.
     */
    private var mMiddleFinishedDialog : MiddleFinishedDialog?=null

    /**
     * lateinit and set only in the download callback; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mReadBean: TestBean
    /**
     * Passed as the last argument to each question fragment's setData in updateLearnDetail.
     */
    private var totalNum: Int=0

    override fun getLayoutID(): Int = R.layout.activity_middle_error_sub

    override fun setupViews() {
        var ivBack:ImageView
        ivBack = findViewById(R.id.iv_middle_error_back)
        ivBack.setOnClickListener(this)
        var tvTitle:TextView
        tvTitle = findViewById(R.id.tv_error_title)
        tvTitle.text = "错题库"
    }

    override fun initialized() {
        mPresenter = ProviewErrorSubsPresenter(this)
        // The request relies on parentTypeId already holding the extra value read in verifyExtras.
        mPresenter.getExamErrorSubs(parentTypeId)
    }

    /**
     * Returns true only when the intent carries an ENTER_TEXT key; a null intent, null extras or a
     * missing key all yield false.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                if (bundle.containsKey("ENTER_TEXT")) {
                    parentTypeId = bundle.getInt("ENTER_TEXT")
                    return true
                }
            }
        }

        return false
    }

    override fun onOptionEnd(practiceId: Int, score: Double) {
        // With the one-item list built in updateSubInfo, size - 1 is 0 and mPage never goes below
        // 0, so this is true on every call and the finish dialog appears. The code below still
        // runs after the dialog is shown.
        if(mPage>=grammSubBean!!.subjectList.size-1){
            showFinishDialog("您已完成错题训练，继续努力！")

        }
        // Negative ids pick a read fragment in showReadFragment (-1 to -4), and any other id is
        // submitted. score.toInt() truncates, so 87.9 is sent as 87.
        if(practiceId<0) {
            showReadFragment(practiceId)
        }else {
            // typeId is looked up at mPage; once mPage is past the last index, this lookup throws
            // IndexOutOfBoundsException.
            mPresenter.finishExamSub(grammSubBean!!.subjectList[mPage].typeId,
                    practiceId,score.toInt(),0)
        }
    }

    /**
     * Advances mPage and rebuilds the view. updateLearnDetail reads subjectList[0], so the rebuilt
     * fragment gets the same subject in a fresh instance.
     */
    override fun submitSub(praId:Int) {
        mPage++
        updateLearnDetail()
    }

    /**
     * Shows the presenter's message and closes the screen.
     */
    override fun examErrorSubsOver(msg: String) {
        toast(msg)
        finish()
    }

    override fun updateErrorSub(data: ProviewSubsBean) {
        // Only the first subject's subjectInfo is used, as the URL of the JSON to download; an
        // empty subjectList throws here.
        updateSubInfo(data.subjectList[0].subjectInfo)
        // Assigned after the download has been started. The success callback reads it with !!
        // inside a View.post block, so it must be set by the time that block runs.
        proviewBean=data
        totalNum = totalNum
    }
    fun updateSubInfo(url: String){
        // The object key runs from after the host's "com/" through "json"; the bucket name is the first host label
        val mJsonOssPath = url.substring(url.indexOf("com") + 4, url.indexOf("json")+4)
        val mbucketName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        OssUtils.getInstance(this).downloadFile(mbucketName, mJsonOssPath, object : Callback {
            override fun onProgress(currentSize: Long, totalSize: Long) {

            }
            // Only shows the message; updateLearnDetail is not reached, so no question fragment is
            // added.
            override fun onFailure(msg: String?) {
                toast(msg!!)
            }

            override fun onSuccess(data: String) {
                // View.post runs the block on the main thread, where the fragment transactions in
                // updateLearnDetail are made.
                findViewById<FrameLayout>(R.id.fl_middle_error).post {
                    LL.e("请求下来的json-------$data")
                    // Parses the whole download as one TestBean; malformed JSON makes Gson throw
                    // inside the posted block.
                    mReadBean = Gson().fromJson(data,TestBean::class.java)
                    var middleBean = WorksBean(mReadBean)
                    // Replaces any earlier grammSubBean with a fresh one-item list on each
                    // download.
                    grammSubBean = MiddleSubsBean(arrayListOf(middleBean))
                    // The loop walks grammSubBean.subjectList, which was built with exactly one
                    // WorksBean, so only the first subject of proviewBean is copied.
                    for(i:Int in 0 until  grammSubBean!!.subjectList.size){
                        var work = grammSubBean!!.subjectList[i]
                        var proviewWork =  proviewBean!!.subjectList[i]
                        work.subjectInfo = mReadBean
                        work.requirement = proviewWork.requirement
                        work.practiceId = proviewWork.practiceId
                        work.typeId = proviewWork.typeId
                        work.subjectType = proviewWork.subjectType
                        // These two are list-level values, so each pass of the loop rewrites them
                        // with the same result.
                        grammSubBean!!.totalNum = proviewBean!!.totalNum
                        grammSubBean!!.finishAllSubject = proviewBean!!.finishAllSubject
                    }
                    updateLearnDetail()
                }

            }
        })
    }


    /**
     * hideAllFragment removes the cached fragments and nulls their references, so each call
     * creates and adds a new fragment instance.
     */
    private fun updateLearnDetail() {
        // hideAllFragment commits immediately, so its removals are finished before this second
        // transaction adds the replacement.
        hideAllFragment()
        var transaction = supportFragmentManager.beginTransaction()


        // Dispatches on the first subject's type. A type not listed here adds nothing, and the
        // empty transaction commits, leaving the container blank.
        when (grammSubBean!!.subjectList[0].subjectType) {

            2003 -> {
                if (lXuanFragment == null) {
                    lXuanFragment = PartDanXuanFragment()
                    lXuanFragment?.setOnCallBack(this@ProviewErrorSubActivity)
                    // setData and resetCallBack below act on the new instance before this
                    // transaction is committed, so they reach a fragment that is not yet attached.
                    transaction.add(R.id.fl_middle_sub!!, lXuanFragment!!)
                }
                transaction.show(lXuanFragment!!)
                lXuanFragment?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                lXuanFragment?.resetCallBack()
            }
            2005 -> {
                if (pictureFragment == null) {
                    pictureFragment = PictureProviewFragment()
                    pictureFragment?.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub!!, pictureFragment!!)
                }
                pictureFragment?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                transaction.show(pictureFragment!!)
                pictureFragment?.resetCallBack()
            }
            2006 -> {
                if (partTingli4Fragment == null) {
                    partTingli4Fragment = PartTingli4ProviewFragment()
                    partTingli4Fragment?.setOnCallBack(this@ProviewErrorSubActivity)
                    transaction.add(R.id.fl_middle_sub!!, partTingli4Fragment!!)
                }

                partTingli4Fragment?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                transaction.show(partTingli4Fragment!!)
                partTingli4Fragment?.resetCallBack()
            }
            2011 -> {
                if (tingli6Fragment == null) {
                    tingli6Fragment = Tingli6FragmentProview()
                    tingli6Fragment?.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub!!, tingli6Fragment!!)

                }
                tingli6Fragment?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                transaction.show(tingli6Fragment!!)
                tingli6Fragment?.resetCallBack()
            }
            2012 -> {
                if (tingli8FragmentProview == null) {
                    tingli8FragmentProview = TingLiFragment8Proview()
                    tingli8FragmentProview?.setOnCallBack(this@ProviewErrorSubActivity)
                    transaction.add(R.id.fl_middle_sub!!, tingli8FragmentProview!!)
                }
                transaction.show(tingli8FragmentProview!!)
                tingli8FragmentProview?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                tingli8FragmentProview?.resetCallBack()
            }
            // Types 2010 and 2014 share one fragment class; this branch and the 2015 branch do not
            // call resetCallBack.
            2010,2014 ->{
                if (part10Fragment == null) {
                    part10Fragment = Proview10Fragment()
                    part10Fragment?.setOnCallBack(this@ProviewErrorSubActivity)
                    transaction.add(R.id.fl_middle_sub!!, part10Fragment!!)
                }
                part10Fragment?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                transaction.show(part10Fragment!!)
            }
            2015 -> {
                if (part15Fragment == null) {
                    part15Fragment = PartProview15Fragment()
                    part15Fragment?.setOnCallBack(this@ProviewErrorSubActivity)
                    transaction.add(R.id.fl_middle_sub!!, part15Fragment!!)
                }
                part15Fragment?.setData(grammSubBean!!,grammSubBean!!.subjectList[0].practiceId,totalNum)
                transaction.show(part15Fragment!!)
            }
        }
        // commitAllowingStateLoss queues the transaction and does not throw once state has been
        // saved; a change made after onSaveInstanceState can be lost.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Most fragments are removed and their references cleared. readSubFrag2, readSubFrag3 and
     * readSubFrag5 are only hidden and keep their references, so showReadFragment reuses those
     * instances.
     */
    private fun hideAllFragment() {
        var transaction = supportFragmentManager.beginTransaction()

        if (lXuanFragment != null) {
            transaction.remove(lXuanFragment!!)
            lXuanFragment = null
        }
        if (pictureFragment != null) {
            transaction.remove(pictureFragment!!)
            pictureFragment = null
        }

        if (part15Fragment != null) {
            transaction.remove(part15Fragment!!)
            part15Fragment = null
        }
        if (pat22Fragment != null) {
            transaction.remove(pat22Fragment!!)
            pat22Fragment = null
        }
        if (tingli8Fragment != null) {
            transaction.remove(tingli8Fragment!!)
            tingli8Fragment = null
        }
        if (part10Fragment != null) {
            transaction.remove(part10Fragment!!)
            part10Fragment = null
        }
        if (partTingli4Fragment != null) {
            transaction.remove(partTingli4Fragment!!)
            partTingli4Fragment = null
        }
        if(tingli6Fragment!=null){
            transaction.remove(tingli6Fragment!!)
            tingli6Fragment = null
        }
        if (tingli8FragmentProview != null) {
            transaction.remove(tingli8FragmentProview!!)
            tingli8FragmentProview = null
        }
        if (grammarSubFrag != null) {
            transaction.remove(grammarSubFrag!!)
            grammarSubFrag = null
        }
        if (readSubFrag1 != null) {
            transaction.remove(readSubFrag1!!)
            readSubFrag1 = null
        }
        if (readSubContentFrag != null) {
            transaction.remove(readSubContentFrag!!)
            readSubContentFrag = null
        }
        // Hidden, not removed: the reference survives for the next showReadFragment call.
        if (readSubFrag2 != null) {
            transaction.hide(readSubFrag2!!)
        }
        if (readSubFrag3 != null) {
            transaction.hide(readSubFrag3!!)
        }
        if (readSubFrag4 != null) {
            transaction.remove(readSubFrag4!!)
            readSubFrag4 = null
        }
        if (readSubFrag5 != null) {
            transaction.hide(readSubFrag5!!)
        }
        // Committed at once, so a removed fragment releases the shared player before the new
        // fragment sets its callback and starts its audio.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Called from onOptionEnd with a negative practice id. -1, -2 and -3 go into fl_middle_error
     * and -4 into fl_middle_sub; any other value shows nothing, because everything has already
     * been cleared.
     */
    private fun showReadFragment(practice: Int) {
        this@ProviewErrorSubActivity.hideAllFragment()
        val transaction = this@ProviewErrorSubActivity.supportFragmentManager.beginTransaction()
        when (practice) {
            -1 -> {
                if (readSubFrag2 == null) {
                    readSubFrag2 = ReadSubFrag2()
                    readSubFrag2!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_error!!, readSubFrag2!!)
                }


                // Each call passes the current mPage, so a reused fragment is refreshed with the
                // latest page.
                readSubFrag2?.setData(grammSubBean!!,mPage)
                transaction.show(readSubFrag2!!)
            }
            -2 -> {
                // hideAllFragment removes and nulls readSubContentFrag, so this branch builds a
                // new one on every call, unlike -1, -3 and -4.
                if (readSubContentFrag == null) {
                    readSubContentFrag = ReadSubContentFrag()
                    readSubContentFrag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_error!!, readSubContentFrag!!)
                }
                readSubContentFrag?.setData(grammSubBean!!,mPage)
                transaction.show(readSubContentFrag!!)
            }
            -3 -> {
                if (readSubFrag3 == null) {
                    readSubFrag3 = ReadSubFrag3()
                    readSubFrag3!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_error!!, readSubFrag3!!)
                }
                readSubFrag3?.setData(grammSubBean!!,mPage)
                transaction.show(readSubFrag3!!)
            }
            -4 -> {
                if (readSubFrag5 == null) {
                    readSubFrag5 = ReadSubFrag5()
                    readSubFrag5!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub!!, readSubFrag5!!)
                }
                readSubFrag5?.setData(grammSubBean!!,mPage)
                transaction.show(readSubFrag5!!)
            }
        }

        transaction.commitAllowingStateLoss()
    }
    override fun onClick(v: View?) {
        // v!! throws on a null view. The branch matches the back arrow looked up by id, and any
        // other view is ignored.
        when (v!!) {
            findViewById<ImageView>(R.id.iv_middle_error_back) -> {
                finish()
            }
        }
    }

    /**
     * Closing the dialog finishes the activity. Later calls only update the text and show the same
     * dialog again.
     */
    private fun showFinishDialog(text: String) {
        if (mMiddleFinishedDialog == null) {
            mMiddleFinishedDialog = MiddleFinishedDialog(this)
            mMiddleFinishedDialog?.setOnActionListener(object :MiddleFinishedDialog.OnActionListener{
                override fun onCloseClick() {
                    finish()
                }
            })
        }
        mMiddleFinishedDialog?.updateData(text)
        mMiddleFinishedDialog?.show()
    }
}
