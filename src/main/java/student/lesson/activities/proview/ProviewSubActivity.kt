/*
 * Runs one exam practice type. The launching intent supplies a TypesBean, and the presenter is
 * asked for that practice's subjects. Each page that arrives in updateSubs has its JSON content
 * downloaded from OSS by updateSubInfo, parsed into a TestBean and wrapped with fields copied from
 * proviewBean. updateLearnDetail then shows it in a fragment chosen by subject type. Fragments
 * report a finished page through onOptionEnd, which sends the score through the presenter. The
 * fragment fields are shared state: hideAllFragment clears them, and updateLearnDetail refills the
 * one that matches the page.
 */
package student.lesson.activities.proview

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson

import ib.common.base.StatusBarUtil

import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.ImmersedStatusbar

import student.lesson.R
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.ProviewSubsBean
import student.lesson.beans.TestBean
import student.lesson.beans.TypesBean
import student.lesson.beans.WorksBean
import student.lesson.ententes.ProviewSubsEntente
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
import student.lesson.presenters.prview.PriviewSubsPresenter

import teacher.exam.fragments.ReadSubFrag1
import teacher.exam.fragments.ReadSubFrag2
import teacher.exam.fragments.ReadSubFrag3
import teacher.exam.fragments.ReadSubFrag4
import teacher.exam.fragments.ReadSubFrag5
import teacher.exam.fragments.TingLiFragment8
import teacher.exam.fragments.TingLiFragment8Proview

/**
 * 中考题型 考试页面
 */
class ProviewSubActivity :
    BaseStudentActivity<ProviewSubsEntente.IView, PriviewSubsPresenter>(),
    ProviewSubsEntente.IView,
    GrammSubFrag.OnNextCallBack,
    TingLiFragment8Proview.OnNextCallBack,BaseMiddleFragment.OnNextCallBack,
    Tingli6FragmentProview.OnNextCallBack,
    PartTingli4ProviewFragment.OnNextCallBack,
    Partproview22Fragment.OnNextCallBack,
    PartProview15Fragment.OnNextCallBack,
    Proview10Fragment.OnNextCallBack,
    PartDanXuanFragment.OnNextCallBack,
    PictureProviewFragment.OnNextCallBack,
    View.OnClickListener {

    /**
     * Created by the first showFinishDialog call and reused by later calls, so its listener is
     * attached only once.
     */
    private var mMiddleFinishedDialog: MiddleFinishedDialog? = null
    /**
     * Filled from the "ENTER_DATA" extra in verifyExtras. It supplies the title and the typeId and
     * practiceId for every presenter request, and every use dereferences it with !!, so it must be
     * set before setupViews runs.
     */
    private var mTypeData: TypesBean? = null //数据
    /**
     * Built in updateSubInfo from the downloaded content. updateLearnDetail reads only its first
     * subject to pick and fill a fragment.
     */
    var grammSubBean: MiddleSubsBean? = null
    /**
     * The last page passed to updateSubs. Its subject fields are copied into grammSubBean inside
     * updateSubInfo's posted block.
     */
    var proviewBean: ProviewSubsBean? = null
    /**
     * Taken from updateSubs and handed unchanged to each fragment's setData.
     */
    private var totalNum = 0
    /**
     * Stays true until the first updateLearnDetail, so the first page never opens the finish
     * dialog, even when its practice id matches practiceId.
     */
    private var isFirst = true
    /**
     * Starts as the intent's practice id and is replaced on each onOptionEnd. updateSubs compares
     * an incoming page's practice id against it.
     */
    private var practiceId = 0
    /**
     * Assigned only in the download success block. Reading it before the first download completes
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mReadBean: TestBean

    //题型
    private var grammarSubFrag: GrammSubFrag? = null                 //一般主观题
    private var part15Fragment: PartProview15Fragment? = null                 //第15题
    private var pat22Fragment: Partproview22Fragment? = null                 //第22题
    private var tingli8Fragment: TingLiFragment8? = null                 //听力8题
    private var tingli8FragmentProview: TingLiFragment8Proview? = null
    private var tingli6Fragment: Tingli6FragmentProview? = null                 //听力6题
    private var lXuanFragment: PartDanXuanFragment? = null                 //大单选
    private var part10Fragment: Proview10Fragment? = null                 //单词拼写10题
    private var partTingli4Fragment: PartTingli4ProviewFragment? = null                 //听力4题
    private var pictureFragment: PictureProviewFragment? = null                 //图片

    private var readSubFrag1: ReadSubFrag1? = null                 //第一种阅读理解
    private var readSubContentFrag: ReadSubContentFrag? = null

    private var readSubFrag2: ReadSubFrag2? = null                 //第二种阅读理解
    private var readSubFrag3: ReadSubFrag3? = null                            //第三种阅读理解
    private var readSubFrag4: ReadSubFrag4? = null                //第四种阅读理解
    private var readSubFrag5: ReadSubFrag5? = null         //第五种阅读理解

    override fun getLayoutID(): Int = R.layout.activity_middle_sub

    /**
     * Dereferences mTypeData with !!, so it relies on verifyExtras having already returned true.
     */
    override fun setupViews() {
        //初始化沉浸式状态栏
        ImmersedStatusbar.initAfterSetContentView(this, null)
        StatusBarUtil.setLightMode(this, true)
        //初始化返回键点击
        findViewById<ImageView>(R.id.iv_middle_sub_back).setOnClickListener(this)
        //设置标题
        findViewById<TextView>(R.id.tv_sub_title).text = mTypeData!!.typeName
        //初始化
        mPresenter = PriviewSubsPresenter(this)
        //初始化加载
        showProgress("", 0)
        // The progress indicator stays up until examSubsOver, updateLearnDetail or a download
        // failure hides it.
        mPresenter.getExamSubs(mTypeData!!.typeId, mTypeData!!.practiceId)
        practiceId = mTypeData!!.practiceId
    }

    /**
     * Requests subjects for praId under the intent's type id. practiceId is not changed here, so
     * the next updateSubs still compares against the value set by onOptionEnd.
     */
    override fun submitSub(praId: Int) {
        mPresenter!!.getExamSubs(mTypeData!!.typeId, praId)
        Log.d("ProviewSubActivity","=====" + praId)
    }

    /**
     * 所有题目刷完
     *
     */
    override fun examSubsOver(msg: String) {
        // Hides the spinner that setupViews showed, because no subject page follows this call.
        hideProgress()
        toast(msg)
    }

    /**
     * Called by a fragment when a page is done. The presenter is rebuilt if it is missing, so the
     * score is not dropped.
     */
    override fun onOptionEnd(practice: Int, score: Double) {
        practiceId = practice
        if (mPresenter == null) {
            mPresenter = PriviewSubsPresenter(this)
        }
        // The score is truncated toward zero before it is sent, for example 87.9 becomes 87.
        mPresenter?.finishExamSub(mTypeData!!.typeId, practice, score.toInt(), 0)
    }

    /**
     * 刷新特定数据
     *
     */
    override fun updateSubs(data: ProviewSubsBean, totalNum: Int) {
        // A repeated practice id after the first page means no new page followed the finished one,
        // so the finish dialog opens. The page is still downloaded and shown below it. An empty
        // subjectList throws IndexOutOfBoundsException here.
        if (practiceId == data.subjectList[0].practiceId && !isFirst) {
            showFinishDialog("恭喜您完成了试题训练，继续加油！")
        }
        // The download starts before totalNum and proviewBean are assigned. Only the posted
        // success block reads them.
        updateSubInfo(data.subjectList[0].subjectInfo)
        this.totalNum = totalNum
        this.proviewBean = data
    }

    /**
     * Reuses one dialog and only replaces its text on later calls.
     */
    private fun showFinishDialog(text: String) {
        if (mMiddleFinishedDialog == null) {
            mMiddleFinishedDialog = MiddleFinishedDialog(this)
            mMiddleFinishedDialog!!.setOnActionListener(object :
                MiddleFinishedDialog.OnActionListener {

                override fun onCloseClick() {
                    val enterData = Bundle()
                    enterData.putString("ENTER_TEXT", "1")
                    // Navigates to the "/main/a" route. This activity is not finished here.
                    ARouter.getInstance().build("/main/a").navigation()
                }
            })
        }
        mMiddleFinishedDialog?.updateData(text)
        mMiddleFinishedDialog?.show()
    }

    /**
     * Splits the URL into an OSS bucket and object key by plain text search.
     */
    fun updateSubInfo(url: String) {
        // The key starts 4 characters past the first "com", which skips "com" and the following
        // separator, and ends after the 4 letters of the first "json". So the text
        // "com/dir/q.json" yields "dir/q.json".
        val fileName = url.substring(url.indexOf("com") + 4, url.indexOf("json") + 4)
        // The bucket is the text between "//" and ".oss". If ".oss" is missing, indexOf gives -1
        // and substring throws StringIndexOutOfBoundsException.
        val bucketName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        OssUtils.getInstance(this).downloadFile(bucketName, fileName, object : Callback {
            override fun onSuccess(result: String) {
                // Posting to the container view moves the parse and fragment work onto the main
                // thread, whichever thread the OSS callback used.
                findViewById<FrameLayout>(R.id.fl_middle_sub).post {
                    LL.e("请求下来的json-------$result")
                    mReadBean = Gson().fromJson(result, TestBean::class.java)
                    // The list holds one WorksBean, so only the first subject of proviewBean is
                    // ever copied.
                    grammSubBean = MiddleSubsBean(arrayListOf(WorksBean(mReadBean)))
                    // grammSubBean holds exactly one WorksBean, so the loop walks its list and
                    // only the first subject of proviewBean is copied.
                    for (i in 0 until grammSubBean!!.subjectList.size) {
                        grammSubBean!!.subjectList[i].subjectInfo = mReadBean
                        grammSubBean!!.subjectList[i].requirement = proviewBean!!.subjectList[i].requirement
                        grammSubBean!!.subjectList[i].practiceId = proviewBean!!.subjectList[i].practiceId
                        grammSubBean!!.subjectList[i].typeId = proviewBean!!.subjectList[i].typeId
                        grammSubBean!!.subjectList[i].subjectType = proviewBean!!.subjectList[i].subjectType
                        grammSubBean!!.totalNum = proviewBean!!.totalNum
                        grammSubBean!!.finishAllSubject = proviewBean!!.finishAllSubject
                    }
                    // Runs only after the copy, because fragment selection reads subjectType from
                    // grammSubBean.
                    updateLearnDetail()
                }
            }

            override fun onProgress(progress: Long, totalSize: Long) {

            }

            // Hides the progress indicator so it does not stay up after a failed download.
            override fun onFailure(message: String?) {
                toast(message!!)
                hideProgress()
            }
        })
    }

    /**
     * 更新题型
     *
     */
    fun updateLearnDetail() {
        // From here on, a repeated practice id in updateSubs opens the finish dialog.
        isFirst = false
        hideProgress()
        // Old fragments are removed in their own immediate commit before this new transaction adds
        // a replacement into the same container.
        hideAllFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Each subject type code picks one fragment class, and 2010 and 2014 share
        // Proview10Fragment. Any other code adds nothing, which leaves the container empty because
        // the old fragments are already removed.
        when (grammSubBean!!.subjectList[0].subjectType) {
            2003 -> {
                // hideAllFragment has just set this field to null, so this branch builds,
                // registers and adds a new fragment on every page.
                if (lXuanFragment == null) {
                    lXuanFragment = PartDanXuanFragment()
                    lXuanFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, lXuanFragment!!)
                }
                transaction.show(lXuanFragment!!)
                lXuanFragment!!.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                lXuanFragment!!.resetCallBack()
            }
            2012 -> {
                if (tingli8FragmentProview == null) {
                    tingli8FragmentProview = TingLiFragment8Proview()
                    tingli8FragmentProview!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, tingli8FragmentProview!!)
                }
                transaction.show(tingli8FragmentProview!!)
                tingli8FragmentProview!!.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                tingli8FragmentProview!!.resetCallBack()
            }
            2006 -> {
                if (partTingli4Fragment == null) {
                    partTingli4Fragment = PartTingli4ProviewFragment()
                    partTingli4Fragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, partTingli4Fragment!!)
                }
                // show takes effect only when the transaction commits, so calling setData before
                // or after it gives the same result.
                partTingli4Fragment?.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                transaction.show(partTingli4Fragment!!)
                partTingli4Fragment?.resetCallBack()
            }
            2005 -> {
                if (pictureFragment == null) {
                    pictureFragment = PictureProviewFragment()
                    pictureFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, pictureFragment!!)
                }
                pictureFragment?.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                transaction.show(pictureFragment!!)
                pictureFragment?.resetCallBack()
            }
            2011 -> {
                if (tingli6Fragment == null) {
                    tingli6Fragment = Tingli6FragmentProview()
                    tingli6Fragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, tingli6Fragment!!)
                }
                tingli6Fragment?.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                transaction.show(tingli6Fragment!!)
                tingli6Fragment?.resetCallBack()
            }
            // Unlike most branches, this one and the 2015 branch do not call resetCallBack after
            // setData.
            2010, 2014 -> {
                if (part10Fragment == null) {
                    part10Fragment = Proview10Fragment()
                    part10Fragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, part10Fragment!!)
                }
                part10Fragment?.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                transaction.show(part10Fragment!!)
            }
            2015 -> {
                if (part15Fragment == null) {
                    part15Fragment = PartProview15Fragment()
                    part15Fragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_sub, part15Fragment!!)
                }
                part15Fragment?.setData(grammSubBean!!, grammSubBean!!.subjectList[0].practiceId, totalNum)
                transaction.show(part15Fragment!!)
            }
            else -> {
            }
        }
        // Allows the commit after the activity state is saved, at the cost of losing this change
        // if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removes each fragment that is set and nulls its field, so updateLearnDetail starts from
     * empty fields. readSubFrag2, readSubFrag3 and readSubFrag5 are only hidden and keep their
     * references.
     */
    private fun hideAllFragment() {
        val transaction = supportFragmentManager.beginTransaction()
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
        if (tingli6Fragment != null) {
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
        // Committed at once, so a removed fragment releases the shared player in onDestroyView
        // before the new fragment sets its callback and starts its audio.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Returns true only when the intent carries "ENTER_DATA" and it deserializes to a non-null
     * TypesBean. An absent extra or missing intent returns false.
     */
    override fun verifyExtras(): Boolean {
        intent?.let {
            val bundle = it.extras
            bundle?.let { it1 ->
                if (it1.containsKey("ENTER_DATA")) {
                    // A serialized object of another type under this key throws ClassCastException
                    // here.
                    mTypeData = it1.getSerializable("ENTER_DATA") as TypesBean?
                    return mTypeData != null
                }
            }
        }
        return false
    }

    /**
     * Matches the clicked view against the back button looked up again on each click. Any other
     * view is ignored.
     */
    override fun onClick(v: View?) {
        when (v!!) {
            findViewById<ImageView>(R.id.iv_middle_sub_back) -> {
                this.finish()
            }
        }
    }

    /**
     * Releases the shared voice player whenever the activity leaves the foreground, so audio stops
     * until a fragment starts it again.
     */
    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }

    override fun initialized() {
    }

}
