/*
 * Runs one lesson session. It steps through the modules passed in the launch extras one at a time,
 * shows the matching practice fragment in the flLearn container and submits each module's result.
 * For a module session, updateData asks for the current module's detail. updateLearnDetail then
 * picks a fragment from the first part's id and requests the part list. updatePartList fills that
 * fragment, or downloads a question JSON that showQuestionFromOss displays. Fragments report back
 * through onNext, onUploadAudio and onFinish. After a successful submit, the end dialog's choices
 * run goOn or doAgain. AI sessions show one fragment through updateAiLearnDetail and end in a
 * result dialog with no submit.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import lib.common.bean.channel.ChannelProperties
import lib.common.net.ApiException
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.base.BaseStudentApplication
import lib.student.base.BaseStudentFragment
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.OSSBean
import lib.student.beans.SkipModuleData
import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.control.ProgressPreferences
import lib.student.control.StudentPreferences
import lib.student.dialog.ShareDialog
import lib.voice.VoiceScoreTool
import student.lesson.R
import student.lesson.assister.HomeworkAiResultDialog
import student.lesson.assister.LearnBackDialog
import student.lesson.beans.LearnPartBean
import student.lesson.beans.Part7Bean
import student.lesson.beans.Part8Bean
import student.lesson.beans.SubjectListBean
import student.lesson.beans.SubjectResultBean
import student.lesson.beans.SubmitBean
import student.lesson.beans.TestBean
import student.lesson.ententes.LearnDetailEntente
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.fragment.learn.Part11Fragment
import student.lesson.fragment.learn.Part13Fragment
import student.lesson.fragment.learn.Part15Fragment
import student.lesson.fragment.learn.Part17Type16Fragment
import student.lesson.fragment.learn.Part17Type17Fragment
import student.lesson.fragment.learn.Part17Type19Fragment
import student.lesson.fragment.learn.Part17Type21Fragment
import student.lesson.fragment.learn.Part17Type28Fragment
import student.lesson.fragment.learn.Part1Fragment
import student.lesson.fragment.learn.Part2Fragment
import student.lesson.fragment.learn.Part3Fragment
import student.lesson.fragment.learn.Part4Fragment
import student.lesson.fragment.learn.Part5Fragment
import student.lesson.fragment.learn.Part7Fragment
import student.lesson.fragment.learn.Part8Fragment
import student.lesson.fragment.learn.PartJinTongFragment
import student.lesson.fragment.learn.PartReadContentFrag
import student.lesson.presenters.LearnDetailPresenter
import student.lesson.question.reading.TextReadingQuestionFragment
import student.lesson.question.scene.SceneQuestionFragment
import student.lesson.question.summary.SummaryQuestionFragment
import student.lesson.question.tractate.TractateQuestionFragment
import student.lesson.question.utils.HomeworkUtil
import student.lesson.v2.learn.dialog.LearnEndDialog
import student.lesson.v2.learn.dialog.NewOrientalLearnEndDialog
import student.lesson.v2.learn.listener.OnEndChoiceListener
import util.BookConstant
import util.UrlManage

/**
 * The activity plays three roles that all share its fields. It is the presenter's IView. It is the
 * OnActionCallBack for every learn fragment it creates. It is the OnEndChoiceListener for both end
 * dialogs. The route path registers it with ARouter.
 */
@Deprecated(message = "该类已经有v2包中的LearnDetailActivity替代，暂未删除，因为部分页面可能还在使用")
@Route(path = "/lesson/learn/a")
class LearnDetailActivity : BaseStudentActivity<LearnDetailEntente.IView, LearnDetailPresenter>(), LearnDetailEntente.IView, BaseLearnFragment.OnActionCallBack, OnEndChoiceListener {
    /**
     * Index of the current module in both mData.moduleIdList and mData.moduleNameList. goOn
     * finishes instead of raising it when it already points at the last entry, so it stays between
     * 0 and size - 1.
     */
    private var mNowStep: Int = 0

    /**
     * Parsed from mData.bookId in verifyExtras, and 0 when that is absent. It picks which end
     * dialog to show and goes into the share link.
     */
    private var bookId: Int = 0
    private var bookName: String = ""
    /**
     * Parsed from the part list's levelId in updatePartList. There it is compared with 16 to
     * choose fragment display types, and it is also sent in the share link.
     */
    private var levelId: Int = 0
    /**
     * Read from the "sectionId" extra and passed to the presenter only when isNewOrOldInterface is
     * 1.
     */
    var sectionId: Int = 0
    /**
     * Copy of mData.homeworkId, used to name homework audio uploads and in the share link.
     */
    var homeWorkId: String? = null
    /**
     * The value 1 selects updateNewLearnDetail, getPracticeList and submitNewResult, which also
     * take sectionId. Any other value selects the calls without it.
     */
    var isNewOrOldInterface: Int = 0

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_learn_detail
    }

    /**
     * This class only reads it, so it must be assigned before showReadFragment runs or onNext gets
     * a non-negative index. onNext writes the user's answers into it and uploads it as JSON.
     */
    lateinit var mReadBean: TestBean
    /**
     * Set by updatePartList. showQuestionFromOss, showReadFragment and onNext read its
     * readPracticeList or spokenMoldList, so they must not run before a part list has arrived.
     */
    lateinit var mSubListBean: SubjectListBean
    /**
     * The last question type shown by showQuestionFromOss, passed to the question fragments'
     * newInstance. A TextReadingQuestionFragment created in updateLearnDetail therefore gets the
     * previous value, or 0 before any question.
     */
    private var subjectType: Int = 0
    /**
     * Each cached part fragment is created on first need and added to flLearn. After that it is
     * only shown or hidden, and hideAllFragment hides every non-null one before another is shown.
     */
    private var mPart1: Part1Fragment? = null
    private var mPart2: Part2Fragment? = null
    private var mPart3: Part3Fragment? = null
    private var mPart4: Part4Fragment? = null
    private var mPart5: Part5Fragment? = null
    private var mPart7: Part7Fragment? = null
    private var mPart8: Part8Fragment? = null
    private var mPart11: Part11Fragment? = null
    private var mPart13: Part13Fragment? = null
    private var mPart15: Part15Fragment? = null
    private var mPartJinTong: PartJinTongFragment? = null//晋通话口语
    private var textReadingQuestionFrag: TextReadingQuestionFragment? = null
    private var partReadContentFrag: PartReadContentFrag? = null
    private var part17Type19Frag: Part17Type19Fragment? = null
    private var part17Type16Frag: Part17Type16Fragment? = null
    private var part17Type17Frag: Part17Type17Fragment? = null
    private var part17Type21Frag: Part17Type21Fragment? = null
    private var tractateQuestionFrag: TractateQuestionFragment? = null
    private var summaryQuestionFrag: SummaryQuestionFragment? = null
    private var sceneQuestionFrag: SceneQuestionFragment? = null
    private var part17Type28Frag: Part17Type28Fragment? = null
    /**
     * Built lazily by showBackDialog and reused on every later back press.
     */
    private var mBackDialog: LearnBackDialog? = null
    private lateinit var mTitleTextView: TextView
    var mData: SkipModuleData? = null
    /**
     * Read from the "isAi" extra. When true, the session skips the module list, the OSS setup,
     * audio uploads, progress saving and the result submit.
     */
    private var isAi: Boolean = false
    /**
     * Bucket and object key for the answer JSON that onNext uploads, filled by getOssSuccess for
     * type 4. Until it arrives, onNext passes a null bucket and key.
     */
    var jsonOssDate: OSSBean? = null
        private set
    /**
     * Target for homework audio uploads, filled by getOssSuccess for type 2. initialized requests
     * that type only in homework sessions.
     */
    var homeWorkOssData: OSSBean? = null
        private set

    /**
     * Index into mSubListBean.readPracticeList, used to pick the question to download, show and
     * record. doAgain resets it to 0.
     */
    var mReadStep = 0
    private var isHomework = false
    /**
     * Read in initialized and used only to build the share link.
     */
    private var uid: String? = null
    private var shareBaseUrl: String = ""
    private var issucess: Boolean = false
    /**
     * Id of the current module, set by updateData. It is sent with every detail, list and submit
     * request and forms the second half of the progress key homeworkId_moduleId.
     */
    var mNowModuleId = ""
    /**
     * onNext appends each score cut to an integer plus a comma, so scores of 87.6 and 92.1 give
     * "87,92,". mPracticeList receives the matching practice ids in the same order.
     */
    var sbResults: StringBuilder = StringBuilder()
    var mPracticeList: StringBuilder = StringBuilder()
    /**
     * Coin count shown by the end dialogs. It starts at "0" and is replaced only by a non-empty
     * value in submitResultWin. It is parsed with Integer.parseInt, so it must hold digits.
     */
    private var quxueCoin: String = "0"
    private var nextStr: String? = ""
    /**
     * Percentage computed in onFinish only under the ChannelProperties channel check. Otherwise it
     * keeps its previous value when it is handed to the end dialog.
     */
    private var score: Int = 0
    var userRecordUrl = StringBuilder()
    /**
     * Seconds spent on the current module. updatePartList resets it together with startTimeMillis
     * under the channel check, and the first onFinish after that fixes it.
     */
    private var timeCount: Int = 0 //耗时
    private var startTimeMillis: Long = 0
    /**
     * partId of the first part in the current module's detail, and -1 before any detail arrives.
     * It selects the saveProgress branch and is passed to the spoken question fragments.
     */
    private var currentPartId = -1
    /**
     * Audio read from the "music" extra, played by showAiBackDialog when user.check is set.
     */
    private var musicAi: String = ""

    /**
     * Looks up the shared views and initialises VoiceScoreTool for this activity, which onDestroy
     * releases. The loading view also acts as the retry button: tapping it re-runs the request for
     * the session kind, the AI detail or the current module.
     */
    override fun setupViews() {
        code = false
        mTitleTextView = findViewById(R.id.tvTopTitle)
        VoiceScoreTool.getInstance().init(this)
        // showAiBackDialog reads user.check, so the AI ending depends on this assignment having
        // run.
        user = BaseStudentApplication.getAppContext().user_2
        val loadingStatusView = findViewById<LoadingStatusView>(R.id.loading_view)
        loadingStatusView.setOnClickListener {
            if (isAi) {
                updateAiLearnDetail(18)
            } else
                updateData()
        }
    }

    /**
     * Names the OSS upload files built in onNext and onUploadAudio.
     */
    private var userId: String? = null
    /**
     * Relies on mData set by verifyExtras, since every branch dereferences it with !!. Both
     * branches give the presenter the book, level and lesson ids before the first request.
     */
    override fun initialized() {
        userId = BaseStudentApplication.getAppContext().user_2.userId
        uid = BaseStudentApplication.getAppContext().user_2.uid
        if (isAi) {
            mPresenter = LearnDetailPresenter(this)
            mPresenter.setData(mData!!.bookId, mData!!.levelId, mData!!.lessonId)
            updateAiLearnDetail(18)
            mTitleTextView.text = "AI学习任务"
        } else {
            mPresenter = LearnDetailPresenter(this)
            if (isHomework) {
                // OSS targets are requested before the module loads. Type 2, for audio uploads, is
                // requested only for homework. Type 4, for answer JSON, is always requested.
                mPresenter.getOss(2)
            }
            mPresenter.getOss(4)
            mPresenter.setData(mData!!.bookId, mData!!.levelId, mData!!.lessonId)
            updateData()
        }
    }

    private lateinit var user: StudentPreferences

    /**
     * Accepts the launch only when the extras carry an "ENTER_DATA" SkipModuleData, and returns
     * false when there are no extras. An AI session needs nothing more. A module session also
     * needs non-empty module id and name lists of equal length, because updateData indexes both
     * with mNowStep. Three ids with three names pass; three ids with two names are rejected.
     */
    override fun verifyExtras(): Boolean {
        if (this.intent != null) {
            val bundle = this.intent.extras
            if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                this.mData = bundle.getSerializable("ENTER_DATA") as SkipModuleData?
                val moduleIdSize = mData?.moduleIdList!!.size
                val moduleNameSize = mData?.moduleNameList!!.size
                isAi = bundle.getBoolean("isAi")
                musicAi = bundle.getString("music", "")
                isNewOrOldInterface = bundle.getInt("isNewOrOldInterface")
                isHomework = mData?.isHomework ?: false
                sectionId = bundle.getInt("sectionId")
                homeWorkId = mData?.homeworkId

                // The book id is text and goes through Integer.parseInt. It becomes 0 when absent,
                // and a non-numeric value throws here.
                bookId = if ((mData != null) && (mData?.bookId != null))
                    Integer.parseInt(mData?.bookId)
                else
                    0


                return if (isAi) {
                    mData != null
                } else
                    mData != null && moduleIdSize > 0 && moduleNameSize > 0 && moduleIdSize == moduleNameSize
            }
        }
        return false
    }

    /**
     * Starts loading one module. It shows the loading state, keeps flLearn hidden until content
     * arrives, takes the title and mNowModuleId from entry mNowStep, then requests the detail from
     * the new or old interface. It runs at start-up, on retry, from goOn after advancing and from
     * doAgain.
     */
    private fun updateData() {
        val loadingStatusView = findViewById<LoadingStatusView>(R.id.loading_view)
        loadingStatusView.statusType = LoadingStatusView.NETWORK_LOADING
        val flLearn = findViewById<FrameLayout>(R.id.flLearn)
        flLearn.visibility = View.GONE
        mTitleTextView.text = mData!!.moduleNameList[mNowStep]
        mNowModuleId = mData!!.moduleIdList[mNowStep]
        if (isNewOrOldInterface == 1)
            mPresenter.updateNewLearnDetail(mNowModuleId, sectionId)
        else
            mPresenter.updateLearnDetail(mNowModuleId)
    }

    override fun onBack(v: View) {
        showBackDialog()
    }

    /**
     * System back opens the same confirm dialog as onBack. In this class, finish() is called only
     * from that dialog's confirm and from goOn.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    /**
     * View callback for a module's detail. It reads only data[0], so the list must not be empty.
     * The partId picks the fragment, and some ids share one: 1 and 9 use Part1Fragment, 11 and 14
     * use Part11Fragment. It then requests the practice list or part list for the same module and
     * part, which updatePartList handles.
     */
    override fun updateLearnDetail(data: List<LearnPartBean>) {
        // hideAllFragment commits its own transaction first, so the one begun here only adds and
        // shows.
        hideAllFragment()
        val transaction = this.supportFragmentManager.beginTransaction()
        val bean = data[0]
        currentPartId = bean.partId
        when (bean.partId) {
            1, 9 -> {
                if (this.mPart1 == null) {
                    this.mPart1 = Part1Fragment()
                    mPart1?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart1!!)
                }
                transaction.show(this.mPart1!!)
            }
            2, 10 -> {
                if (this.mPart2 == null) {
                    this.mPart2 = Part2Fragment()
                    mPart2?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart2!!)
                }
                transaction.show(this.mPart2!!)
            }
            3, 12 -> {
                if (this.mPart3 == null) {
                    this.mPart3 = Part3Fragment()
                    mPart3?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart3!!)
                }
                transaction.show(this.mPart3!!)
            }
            4, 16 -> {
                if (this.mPart4 == null) {
                    this.mPart4 = Part4Fragment()
                    mPart4?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart4!!)
                }
                transaction.show(this.mPart4!!)
            }
            5 -> {
                if (this.mPart5 == null) {
                    this.mPart5 = Part5Fragment()
                    mPart5?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart5!!)
                }
                transaction.show(this.mPart5!!)
            }
            7 -> {
                if (this.mPart7 == null) {
                    this.mPart7 = Part7Fragment()
                    mPart7?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart7!!)
                }
                transaction.show(this.mPart7!!)
            }
            8 -> {
                if (this.mPart8 == null) {
                    this.mPart8 = Part8Fragment()
                    mPart8?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart8!!)
                }
                transaction.show(this.mPart8!!)
            }
            11, 14 -> {
                if (this.mPart11 == null) {
                    this.mPart11 = Part11Fragment()
                    mPart11?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart11!!)
                }
                transaction.show(this.mPart11!!)
            }
            13 -> {
                if (this.mPart13 == null) {
                    this.mPart13 = Part13Fragment()
                    mPart13?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart13!!)
                }
                transaction.show(this.mPart13!!)
            }
            15 -> {
                if (this.mPart15 == null) {
                    this.mPart15 = Part15Fragment()
                    mPart15?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart15!!)
                }
                transaction.show(this.mPart15!!)
            }
            // Part 17 gets no fragment here. Its questions are downloaded in updatePartList and
            // displayed by showQuestionFromOss.
            17 -> {
                LL.e("这里先不管")
            }
            21 -> {
                if (this.textReadingQuestionFrag == null) {
                    this.textReadingQuestionFrag = TextReadingQuestionFragment.newInstance(isHomework, subjectType)
                    textReadingQuestionFrag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.textReadingQuestionFrag!!)
                }
                transaction.show(this.textReadingQuestionFrag!!)
            }
        }
        // The list request goes out before the commit. commitAllowingStateLoss lets the show go
        // through even after the activity's state has been saved, but that change is then lost if
        // the activity is recreated.
        if (isNewOrOldInterface == 1) {
            mPresenter.getPracticeList(mNowModuleId, currentPartId, sectionId)
            transaction.commitAllowingStateLoss()
        } else {
            mPresenter.getPartList(mNowModuleId, currentPartId)
            transaction.commitAllowingStateLoss()
        }
    }

    fun downloadQuestionFromOss(url: String) {
        val fileName = url.substring(url.indexOf("com") + 4, url.indexOf("json") + 4)
        val pName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        LL.e("url:$url+fileName:+$fileName+pName:$pName")
        // The download result goes to DownloadQuestionFromOssCallback, which is given this
        // activity.
        OssUtils.getInstance(this).downloadFile(pName, fileName, DownloadQuestionFromOssCallback(this))
    }

    /* *********************  网路题、口语、跟读等步骤  **************** */
    fun showQuestionFromOss(type: Int, testBean: TestBean) {
        //初始化状态页面
        if (findViewById<LoadingStatusView>(R.id.loading_view).visibility == View.VISIBLE) {
            // Clears the loading state and shows flLearn here, because updatePartList leaves them
            // untouched for types 17 and 20.
            findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.HIDE_LAYOUT
        }
        //初始化底部内容父容器
        if (findViewById<FrameLayout>(R.id.flLearn).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.flLearn).visibility = View.VISIBLE
        }
        // Recorded before any fragment is created below, because the question fragments'
        // newInstance receives it.
        subjectType = type
        // Removes the previous question fragments and commits at once. Each call therefore builds
        // a new instance, which then gets the list, testBean and mReadStep.
        hideContentFragment()
        val transaction = this.supportFragmentManager.beginTransaction()
        when (type) {
            19 -> {
                if (this.part17Type19Frag == null) {
                    this.part17Type19Frag = Part17Type19Fragment()
                    part17Type19Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, part17Type19Frag!!)
                }
                // Type 19 requires readPracticeList to be non-null. The other reading types pass
                // it on as it is.
                val data = mSubListBean.readPracticeList!!
                transaction.show(this.part17Type19Frag!!)
                part17Type19Frag?.setData(data, testBean, mReadStep)
            }
            18 -> {
            }
            16 -> {
                if (this.part17Type16Frag == null) {
                    this.part17Type16Frag = Part17Type16Fragment()
                    part17Type16Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, part17Type16Frag!!)
                }
                transaction.show(this.part17Type16Frag!!)
                part17Type16Frag?.setData(mSubListBean.readPracticeList, testBean, mReadStep)
            }
            17 -> {
                if (this.part17Type17Frag == null) {
                    this.part17Type17Frag = Part17Type17Fragment()
                    part17Type17Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, part17Type17Frag!!)
                }
                transaction.show(this.part17Type17Frag!!)
                part17Type17Frag?.setData(mSubListBean.readPracticeList, testBean, mReadStep)
            }
            //短文朗读
            21 -> {
                if (this.part17Type21Frag == null) {
                    this.part17Type21Frag = Part17Type21Fragment()
                    part17Type21Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, part17Type21Frag!!)
                }
                transaction.show(this.part17Type21Frag!!)
                part17Type21Frag?.setData(mSubListBean.readPracticeList, testBean, mReadStep)
            }
            // Types 106 and 107 share TractateQuestionFragment. Types 106 to 109 read
            // spokenMoldList and receive currentPartId, while 16, 17, 19, 21, 27 and 28 read
            // readPracticeList.
            106, 107 -> { //篇章问答
                when (tractateQuestionFrag) {
                    null -> {
                        tractateQuestionFrag = TractateQuestionFragment.newInstance(isHomework, subjectType)
                        tractateQuestionFrag?.setOnCallBack(this)
                        transaction.add(R.id.flLearn, tractateQuestionFrag!!)
                    }
                }
                tractateQuestionFrag?.setPartId(currentPartId)
                tractateQuestionFrag?.setData(mSubListBean.spokenMoldList, testBean, mReadStep)
                tractateQuestionFrag?.let { transaction.show(it) }
            }
            109 -> {
                when (summaryQuestionFrag) {
                    //文章摘要
                    null -> {
                        summaryQuestionFrag = SummaryQuestionFragment.newInstance(isHomework, subjectType)
                        summaryQuestionFrag?.setOnCallBack(this)
                        transaction.add(R.id.flLearn, summaryQuestionFrag!!)
                    }
                }
                summaryQuestionFrag?.setPartId(currentPartId)
                summaryQuestionFrag?.setData(mSubListBean.spokenMoldList, testBean, mReadStep)
                summaryQuestionFrag?.let { transaction.show(it) }
            }
            108 -> {
                when (sceneQuestionFrag) {
                    //场景对话
                    null -> {
                        sceneQuestionFrag = SceneQuestionFragment.newInstance(isHomework, subjectType)
                        sceneQuestionFrag?.setOnCallBack(this)
                        transaction.add(R.id.flLearn, sceneQuestionFrag!!)
                    }
                }
                sceneQuestionFrag?.setPartId(currentPartId)
                sceneQuestionFrag?.setData(mSubListBean.spokenMoldList, testBean, mReadStep)
                sceneQuestionFrag?.let { transaction.show(it) }
            }
            // Types 27 and 28 share Part17Type28Fragment.
            27, 28 -> {
                if (part17Type28Frag == null) {
                    part17Type28Frag = Part17Type28Fragment()
                    part17Type28Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, part17Type28Frag!!)
                }
                transaction.show(this.part17Type28Frag!!)
                part17Type28Frag?.setData(mSubListBean.readPracticeList, testBean, mReadStep)
            }
        }
        transaction.commitAllowingStateLoss()
    }


    /**
     * Network failures and parse failures show different error states. Either way, tapping the
     * loading view retries through the listener set in setupViews.
     */
    override fun loadQuestionFailed(isNetwork: Boolean) {
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = if (isNetwork) LoadingStatusView.NETWORK_ERROR else LoadingStatusView.UN_KNOW_PARSE_ERROR
    }

    override fun submitResultFailed(err: String?) {
        // A null message falls back to the default failure text.
        toast(err ?: " 提交失败")
    }

    /**
     * Hides every cached fragment in a single transaction. Callers run it before a show so that
     * only one fragment is visible in flLearn.
     */
    private fun hideAllFragment() {
        val transaction = this.supportFragmentManager.beginTransaction()
        if (this.mPart1 != null) {
            transaction.hide(this.mPart1!!)
        }
        if (this.mPart2 != null) {
            transaction.hide(this.mPart2!!)
        }
        if (this.mPart3 != null) {
            transaction.hide(this.mPart3!!)
        }
        if (this.mPart4 != null) {
            transaction.hide(this.mPart4!!)
        }
        if (this.mPart5 != null) {
            transaction.hide(this.mPart5!!)
        }
        if (this.textReadingQuestionFrag != null) {
            transaction.hide(this.textReadingQuestionFrag!!)
        }
        if (this.mPart7 != null) {
            transaction.hide(this.mPart7!!)
        }
        if (this.mPart8 != null) {
            transaction.hide(this.mPart8!!)
        }
        if (this.mPart11 != null) {
            transaction.hide(this.mPart11!!)
        }
        if (this.mPart13 != null) {
            transaction.hide(this.mPart13!!)
        }
        if (this.mPart15 != null) {
            transaction.hide(this.mPart15!!)
        }
        if (this.mPartJinTong != null) {
            transaction.hide(this.mPartJinTong!!)
        }
        if (this.part17Type19Frag != null) {
            transaction.hide(this.part17Type19Frag!!)
        }
        if (this.part17Type16Frag != null) {
            transaction.hide(this.part17Type16Frag!!)
        }
        if (this.part17Type17Frag != null) {
            transaction.hide(this.part17Type17Frag!!)
        }
        if (this.part17Type21Frag != null) {
            transaction.hide(this.part17Type21Frag!!)
        }
        if (this.sceneQuestionFrag != null) {
            transaction.hide(this.sceneQuestionFrag!!)
        }
        if (this.summaryQuestionFrag != null) {
            transaction.hide(this.summaryQuestionFrag!!)
        }
        if (this.tractateQuestionFrag != null) {
            transaction.hide(this.tractateQuestionFrag!!)
        }
        if (this.part17Type28Frag != null) {
            transaction.hide(this.part17Type28Frag!!)
        }
        if (this.partReadContentFrag != null) {
            transaction.remove(this.partReadContentFrag!!)
            // Only the read-content fragment is removed here; the other fragments stay attached
            // and are reused when their part comes up again.
            this.partReadContentFrag = null
        }
        transaction.commitAllowingStateLoss()
    }

    override fun getOssSuccess(data: OSSBean, type: Int) {
        // Type 4 fills the answer JSON target and type 2 the homework audio target. Other types
        // only reach the log line.
        when (type) {
            4 -> //口语oss
                jsonOssDate = data
            2 -> //作业提交oss
                homeWorkOssData = data
        }
        LL.e("-------oss:${data.bucket},${data.objectKey}")
    }

    /**
     * Both callers pass 18, so the branch that shows Part4Fragment is the one taken. No part list
     * is requested. Instead, uploadAiList gets the homework id converted with toInt, so an AI
     * homework id must be numeric.
     */
    private fun updateAiLearnDetail(typeId: Int) {
        hideAllFragment()
        val transaction = this.supportFragmentManager.beginTransaction()
        when (typeId) {
            1, 9 -> {
                if (this.mPart1 == null) {
                    this.mPart1 = Part1Fragment()
                    mPart1?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart1!!)
                }
                transaction.show(this.mPart1!!)
            }
            2, 10 -> {
                if (this.mPart2 == null) {
                    this.mPart2 = Part2Fragment()
                    mPart2?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart2!!)
                }
                transaction.show(this.mPart2!!)
            }
            3, 12 -> {
                if (this.mPart3 == null) {
                    this.mPart3 = Part3Fragment()
                    mPart3?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart3!!)
                }
                transaction.show(this.mPart3!!)
            }
            18, 4, 16 -> {
                if (this.mPart4 == null) {
                    this.mPart4 = Part4Fragment()
                    mPart4?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart4!!)
                }
                transaction.show(this.mPart4!!)
            }
            5 -> {
                if (this.mPart5 == null) {
                    this.mPart5 = Part5Fragment()
                    mPart5?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart5!!)
                }
                transaction.show(this.mPart5!!)
            }
            7 -> {
                if (this.mPart7 == null) {
                    this.mPart7 = Part7Fragment()
                    mPart7?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart7!!)
                }
                transaction.show(this.mPart7!!)
            }
            8 -> {
                if (this.mPart8 == null) {
                    this.mPart8 = Part8Fragment()
                    mPart8?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart8!!)
                }
                transaction.show(this.mPart8!!)
            }
            11, 14 -> {
                if (this.mPart11 == null) {
                    this.mPart11 = Part11Fragment()
                    mPart11?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart11!!)
                }
                transaction.show(this.mPart11!!)
            }
            13 -> {
                if (this.mPart13 == null) {
                    this.mPart13 = Part13Fragment()
                    mPart13?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart13!!)
                }
                transaction.show(this.mPart13!!)
            }
            15 -> {
                if (this.mPart15 == null) {
                    this.mPart15 = Part15Fragment()
                    mPart15?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.mPart15!!)
                }
                transaction.show(this.mPart15!!)
            }
            21 -> {
                if (this.textReadingQuestionFrag == null) {
                    this.textReadingQuestionFrag = TextReadingQuestionFragment.newInstance(isHomework, subjectType)
                    textReadingQuestionFrag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.textReadingQuestionFrag!!)
                }
                transaction.show(this.textReadingQuestionFrag!!)
            }
        }
        mPresenter.uploadAiList(mData!!.homeworkId.toInt())
        transaction.commitAllowingStateLoss()
    }

    /**
     * View callback for a part list. It keeps the list for the question steps and parses levelId,
     * which must be numeric. It then gives the fragment that updateLearnDetail showed its list and
     * a key made of homeworkId + "_" + mNowModuleId, such as "88_m3". saveProgress writes progress
     * under that same key.
     */
    override fun updatePartList(data: SubjectListBean) {
        var isShow = true
        this.mSubListBean = data
        bookName = BaseStudentApplication.getAppContext().user_2.classBookName.toString()
        levelId = Integer.parseInt(data.levelId)
        Log.d("bokName=", "=======" + mData!!.bookId)
        when (data.partType) {
            1, 9 -> {
                // The channel check forces display type 4, whatever the book and level.
                if (ChannelProperties.isSuZhouXDFChannel()) {
                    mPart1?.setType(4)
                } else {
                    // 没有书系时按 1 处理
                    val partBookId = mData?.bookId?.toInt() ?: 1
                    // With bookId "1", levelId 17 and partId 9, setType(2) is called. With levelId
                    // 16, no type is set and the fragment keeps its own.
                    if (partBookId == 2 || (partBookId == 1 && levelId > 16)) {
                        if (data.partId == 9)
                            mPart1?.setType(2)
                        else if (data.partId == 1)
                            mPart1?.setType(1)
                    }
                }

                mPart1?.setData(data.wordReadingList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart1?.setPartId(data.partId)
            }
            2, 10 -> {
                mPart2?.setData(data.wordPracticeList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart2?.setPartId(data.partId)
            }
            3, 12 -> {
                mPart3?.setData(data.sentenceExplainList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart3?.setPartId(data.partId)
            }
            4, 16, 18 -> {
                // Type 16 uses wordPracticeList, 18 uses subjectList, and 4 uses
                // sentencePracticeList. Each chosen list must be non-null.
                val part = if (data.partType == 16)
                    data.wordPracticeList!!
                else if (data.partType == 18) {
                    data.subjectList!!

                } else
                    data.sentencePracticeList!!
                mPart4?.setData(part, mData!!.homeworkId + "_" + mNowModuleId)
                mPart4?.setPartId(data.partId)
            }
            5 -> {
                val partBookId = mData?.bookId?.toInt() ?: 1
                if (partBookId == 1 && levelId > 16) {
                    mPart5?.setType(5)
                }
                mPart5?.setData(data.dialogReadingList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart5?.setPartId(data.partId)
            }
            7 -> {
                val list = ArrayList<Part7Bean>()
                // Part7 receives a one-element list that pairs the video with its dialog content.
                list.add(Part7Bean(data.videoInfo!!, data.dialogContentList!!))
                mPart7?.setData(list, mData!!.homeworkId + "_" + mNowModuleId)
                mPart7?.setPartId(data.partId)
            }
            8 -> {
                val list = ArrayList<Part8Bean>()
                // Part8 uses only the sentenceContent of the first sentenceExplainList entry.
                list.add(data.sentenceExplainList!![0].sentenceContent!!)
                mPart8?.setData(list, mData!!.homeworkId + "_" + mNowModuleId)
                mPart8?.setPartId(data.partId)
            }
            11, 14 -> {
                // 书系转为数字后再比较
                val partBookId = mData?.bookId?.toInt() ?: 0
                if ((partBookId == 2 || (partBookId == 1 && levelId > 16)) && data.partId == 11) {
                    mPart11?.setType(11)
                }
                mPart11?.setData(data.storyReadingList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart11?.setPartId(data.partId)
                mPart11?.setBookId(mData!!.bookId)
            }
            13 -> {
                val partBookId = mData?.bookId?.toInt() ?: 1
                if (partBookId == 2 || (partBookId == 1 && levelId > 16)) {
                    mPart13!!.setType(13)
                }
                mPart13?.setData(data.chantReadingList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart13?.setPartId(data.partId)
            }
            15 -> {
                //谣曲歌谣

                mPart15?.setData(data.balladAppreciateList, mData!!.homeworkId + "_" + mNowModuleId)
                mPart15?.setPartId(data.partId)
            }
            17 -> {
                // Only the question at mReadStep is fetched. isShow stays false, so the loading
                // view remains until showQuestionFromOss runs.
                downloadQuestionFromOss(data.readPracticeList!![mReadStep].subjectInfo)
                isShow = false
            }
            21 -> { //短文朗读
                // Flattens every dialog's items into one list and marks the first item of each
                // dialog isTop. Dialogs of 2 and 3 items give 5 entries, with entries 0 and 2
                // marked.
                val list = ArrayList<EssayRepeatItem>()
                data.dialogArr?.forEach {
                    var index = 0
                    (it.dialogContentArr?.toMutableList() ?: mutableListOf()).forEach { childItem ->
                        if (index == 0)
                            childItem.isTop = true
                        list.add(childItem)
                        index++
                    }
                }
                textReadingQuestionFrag?.setData(ArrayList(list), mData!!.homeworkId + "_" + mNowModuleId)
                textReadingQuestionFrag?.setPartId(data.partId)
            }
            20 -> {
                // Type 20 always downloads the first spokenMoldList entry.
                downloadQuestionFromOss(data.spokenMoldList!![0].subjectInfo)
                isShow = false
            }
        }
        // Reveals the content only when data was handed over directly. Types 17 and 20 leave this
        // to showQuestionFromOss.
        if (isShow) {
            //初始化状态页面
            if (findViewById<LoadingStatusView>(R.id.loading_view).visibility == View.VISIBLE) {
                findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.HIDE_LAYOUT
            }
            //初始化底部内容父容器
            if (findViewById<FrameLayout>(R.id.flLearn).visibility != View.VISIBLE) {
                findViewById<FrameLayout>(R.id.flLearn).visibility = View.VISIBLE
            }
        }
        // Timing starts when the part list arrives. A finish 95,400 ms later gives timeCount 95.
        if (ChannelProperties.isSuZhouXDFChannel()) {
            timeCount = 0
            startTimeMillis = System.currentTimeMillis()
        }
    }


    /**
     * Fragments are removed and their references nulled, so the next showQuestionFromOss builds a fresh
     * fragment for the new question instead of reusing one with stale data.
     */
    private fun hideContentFragment() {
        var ts: FragmentTransaction? = supportFragmentManager.beginTransaction()
        // Only the question fragments are removed. The part fragments stay attached, and
        // partReadContentFrag is handled by hideAllFragment.
        if (null != part17Type16Frag) {
            ts!!.remove(part17Type16Frag!!)
            part17Type16Frag = null
        }
        if (null != part17Type17Frag) {
            ts!!.remove(part17Type17Frag!!)
            part17Type17Frag = null
        }
        if (null != part17Type19Frag) {
            ts!!.remove(part17Type19Frag!!)
            part17Type19Frag = null
        }
        if (null != part17Type21Frag) {
            ts!!.remove(part17Type21Frag!!)
            part17Type21Frag = null
        }
        if (null != sceneQuestionFrag) {
            ts!!.remove(sceneQuestionFrag!!)
            sceneQuestionFrag = null
        }
        if (null != summaryQuestionFrag) {
            ts!!.remove(summaryQuestionFrag!!)
            summaryQuestionFrag = null
        }
        if (null != tractateQuestionFrag) {
            ts!!.remove(tractateQuestionFrag!!)
            tractateQuestionFrag = null
        }
        if (null != part17Type28Frag) {
            ts!!.remove(part17Type28Frag!!)
            part17Type28Frag = null
        }
        // Committed at once, so a removed fragment stops the shared player before the new
        // fragment starts its audio.
        ts?.commitNowAllowingStateLoss()
    }

    /**
     * Maps onNext's negative index to a fragment: -1 is Part17Type16, -2 is PartReadContentFrag,
     * -3 is Part17Type17, -4 is Part17Type21 and -5 is Part17Type28. Any other negative value
     * leaves everything hidden. Unlike showQuestionFromOss, this reuses cached fragments and feeds
     * them mReadBean. hideAllFragment drops partReadContentFrag, so -2 always builds a new one.
     */
    private fun showReadFragment(practice: Int) {
        hideAllFragment()
        val transaction = this.supportFragmentManager.beginTransaction()
        when (practice) {
            -5 -> {
                if (this.part17Type28Frag == null) {
                    this.part17Type28Frag = Part17Type28Fragment()
                    part17Type28Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.part17Type28Frag!!)
                }
                transaction.show(this.part17Type28Frag!!)
                part17Type28Frag?.setData(mSubListBean.readPracticeList, mReadBean, mReadStep)
            }
            -4 -> {
                if (this.part17Type21Frag == null) {
                    this.part17Type21Frag = Part17Type21Fragment()
                    part17Type21Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.part17Type21Frag!!)
                }
                transaction.show(this.part17Type21Frag!!)
                part17Type21Frag?.setData(mSubListBean.readPracticeList, mReadBean, mReadStep)
            }
            -3 -> {
                if (this.part17Type17Frag == null) {
                    this.part17Type17Frag = Part17Type17Fragment()
                    part17Type17Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.part17Type17Frag!!)
                }
                transaction.show(this.part17Type17Frag!!)
                part17Type17Frag?.setData(mSubListBean.readPracticeList, mReadBean, mReadStep)
            }
            -2 -> {
                if (this.partReadContentFrag == null) {
                    this.partReadContentFrag = PartReadContentFrag()
                    partReadContentFrag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.partReadContentFrag!!)
                }
                transaction.show(this.partReadContentFrag!!)
                partReadContentFrag?.setData(mSubListBean.readPracticeList, mReadBean, mReadStep)
            }
            -1 -> {
                if (this.part17Type16Frag == null) {
                    this.part17Type16Frag = Part17Type16Fragment()
                    part17Type16Frag?.setOnCallBack(this)
                    transaction.add(R.id.flLearn, this.part17Type16Frag!!)
                }
                transaction.show(this.part17Type16Frag!!)
                part17Type16Frag?.setData(mSubListBean.readPracticeList, mReadBean, mReadStep)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * A negative index is a navigation request for showReadFragment, not an answer. A non-negative
     * index records the score and practice id for the item at mReadStep, copies the answers into
     * mReadBean and uploads it.
     */
    override fun onNext(score: Double, index: Int, selectAnswer: MutableList<String>?) {
        if (index < 0) {
            showReadFragment(index)
        } else {
            sbResults.append(score.toInt().toString() + ",")
            mPracticeList.append(mSubListBean.readPracticeList!![mReadStep].practiceId.toString() + ',')
            // For subjectType 21, the answers are joined into one string, so ["A","C"] becomes
            // "A,C". Other types write answer i into dataArr[i], so dataArr needs at least as many
            // entries as there are answers.
            if (mSubListBean.readPracticeList!![mReadStep].subjectType == 21) {
                val sb = StringBuilder()
                for (i in selectAnswer!!) {
                    sb.append("$i,")
                }
                mReadBean.userAnswer = sb.toString().substring(0, sb.toString().length - 1)
            } else {
                for (i in selectAnswer!!.indices) {
                    mReadBean.dataArr!![i].userAnswer = selectAnswer[i]
                }
            }

            // Gson serialises the whole mReadBean, and the bytes are uploaded under the name from
            // HomeworkUtil.getUploadOssFileName(userId). OnNextCallback receives this activity.
            OssUtils.getInstance(this).uploadByteArray(
                    jsonOssDate?.bucket,
                    jsonOssDate?.objectKey,
                    OnNextCallback(this),
                    HomeworkUtil.getUploadOssFileName(userId),
                    Gson().toJson(mReadBean).toByteArray())
        }
    }

    override fun onFinish(result: SubjectResultBean, fragment: BaseStudentFragment) {
        // An AI session ends here. It logs a MobclickAgent event, opens the AI result dialog and
        // submits nothing.
        if (this.isAi) {
            MobclickAgent.onEvent(this, "Homework_AI_Practice_Finish")
            showAiBackDialog()
            return
        }
        if (ChannelProperties.isSuZhouXDFChannel()) {
            // Only the first finish after updatePartList fixes the elapsed time. Later calls keep
            // it.
            if (timeCount == 0) {
                timeCount = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()
            }
            if (!TextUtils.isEmpty(result.results)) {
                // Counts the "1" entries: "1,0,1,1" has 3 of 4, so the score is 75.
                val scores = result.results.split(",")
                var correctCount = 0
                for (s in scores) {
                    if (s == "1") {
                        correctCount++
                    }
                }
                this.score = (correctCount.toFloat() / scores.size * 100).toInt()
            } else if (!TextUtils.isEmpty(result.audioMarks)) {
                // Averages the audio marks with integer division: "80,90" gives 170 / 2 = 85.
                val scores = result.audioMarks.split(",")
                var sumScore = 0
                scores.forEach { if (!TextUtils.isEmpty(it)) sumScore += Integer.parseInt(it) }
                this.score = sumScore / scores.size
            }
        }
        // The homework flags are copied in before the submit. The loading dialog shown next stays
        // up until submitResultWin or submitResultFailed(ApiException) dismisses it.
        result.isHomework = mData!!.isHomework
        result.homeworkId = mData!!.homeworkId
        LoadingDialog.show(this.supportFragmentManager)
        if (isNewOrOldInterface == 1)
            mPresenter.submitNewResult(mNowModuleId, result, sectionId.toString())
        else
            mPresenter.submitResult(mNowModuleId, result)
    }

    override fun onUploadAudio(path: String, index: Int, partId: Int, practiceId: String?) {
        // Recordings in AI sessions are ignored.
        if (isAi) return
        // Homework audio is uploaded under a name built from userId, homeWorkId and practiceId.
        // OnUploadAudioCallback gets index and partId so the result can be routed back. Outside
        // homework, uploadAudioWin is called at once with "," as the url, so the fragment carries
        // on without an upload.
        if (isHomework) {
            val fileName = HomeworkUtil.getUploadAudioFileName(userId, homeWorkId, practiceId)
            OssUtils.getInstance(this).uploadFile(
                    homeWorkOssData?.bucket,
                    homeWorkOssData?.objectKey,
                    OnUploadAudioCallback(this, index, partId),
                    fileName,
                    path)
        } else {
            //直接回调结果
            uploadAudioWin(",", index, partId)
        }
    }

    override fun uploadAudioFailed(msg: String) {
        // Shows the same text whatever msg holds.
        toast("上传失败，请检查网络后重试")
    }

    /**
     * 显示退出提示弹窗
     */
    private fun showBackDialog() {
        // Built once. Confirming saves the current part's progress, returns RESULT_AI (153) and
        // finishes. Closing only runs the listener's default.
        if (mBackDialog == null) {
            mBackDialog = LearnBackDialog(this)
            mBackDialog?.setOnActionListener(object : LearnBackDialog.OnActionListener {
                override fun onCloseClick() {
                    super.onCloseClick()
                }

                override fun onConfirmClick() {
                    saveProgress()
                    this@LearnDetailActivity.setResult(RESULT_AI)
                    this@LearnDetailActivity.finish()
                }
            })
        }
        mBackDialog?.show()
    }

    /**
     * Saves only for parts 1, 9, 2, 10, 4, 16, 11, 14 and 13, and only when the homework id is not
     * empty. The key is the same one the fragment received with its data. Other parts and the
     * question fragments save nothing here.
     */
    private fun saveProgress() {
        if (isAi) {
            return
        }
        //保存本地进度
        when (currentPartId) {
            1, 9 -> {
                if (this.mPart1 != null && mData!!.homeworkId != "") {
                    mPart1?.setSaveProgress(mData!!.homeworkId + "_" + mNowModuleId)
                }
            }
            2, 10 -> {
                if (this.mPart2 != null && mData!!.homeworkId != "") {
                    mPart2?.setSaveProgress(mData!!.homeworkId + "_" + mNowModuleId)
                }
            }
            4, 16 -> {
                if (this.mPart4 != null && mData!!.homeworkId != "") {
                    mPart4?.setSaveProgress(mData!!.homeworkId + "_" + mNowModuleId)
                }
            }
            11, 14 -> {
                if (this.mPart11 != null && mData!!.homeworkId != "") {
                    mPart11?.setSaveProgress(mData!!.homeworkId + "_" + mNowModuleId)
                }
            }
            13 -> {
                if (this.mPart13 != null && mData!!.homeworkId != "") {
                    mPart13?.setSaveProgress(mData!!.homeworkId + "_" + mNowModuleId)
                }
            }
        }
    }

    /**
     * 上传语音语音的回调
     * type :用于多个页面都用这个页面的时候，需要用于区分结果
     */
    override fun uploadAudioWin(url: String, tag: Int, type: Int) {
        // type is the partId. Routing follows the same grouping as updateLearnDetail, and types
        // with no branch, such as 15, 17 or the question types, are dropped.
        when (type) {
            1, 9 -> mPart1?.uploadAudio(url, tag)
            2, 10 -> mPart2?.uploadAudio(url, tag)
            3, 12 -> mPart3?.uploadAudio(url, tag)
            4, 16 -> mPart4?.uploadAudio(url, tag)
            5 -> mPart5?.uploadAudio(url, tag)
            21 -> textReadingQuestionFrag?.uploadAudio(url, tag)
            7 -> mPart7?.uploadAudio(url, tag)
            8 -> mPart8?.uploadAudio(url, tag)
            11, 14 -> mPart11?.uploadAudio(url, tag)
            13 -> mPart13?.uploadAudio(url, tag)
        }
    }

    /**
     * 提交结果成功
     */
    override fun submitResultWin(submitBean: SubmitBean) {

        // Replaces the coin count only with a non-empty value, so "0" or the previous count
        // otherwise remains. The dialog shown next parses it.
        LoadingDialog.dismiss(this.supportFragmentManager)
        issucess = true
        if (!TextUtils.isEmpty(submitBean.quxueCoin))
            quxueCoin = submitBean.quxueCoin
        showFullDialog()
    }

    override fun submitResultFailed(ex: ApiException) {
        // Only dismisses the loading dialog. Unlike the String overload, it shows no message.
        LoadingDialog.dismiss(this.supportFragmentManager)
    }

    private fun showFullDialog() {

        // nextEnable is true only when mNowStep is the last module index. With three modules it is
        // true at step 2, and false at steps 0 and 1 or when mData or its name list is missing.
        val nextEnable = !(mData == null || mData!!.moduleNameList == null || mNowStep != mData!!.moduleNameList.size - 1)
        nextStr = if (nextEnable) "完成" else "继续"
        // The BookConstant check on bookId picks the dialog. That branch also reveals
        // result_container, which goOn and doAgain hide again.
        if (BookConstant.isNewOriental(bookId)) {
            findViewById<FrameLayout>(R.id.result_container).visibility = View.VISIBLE
            NewOrientalLearnEndDialog.show(this.supportFragmentManager, score, timeCount.toLong(), Integer.parseInt(quxueCoin), nextEnable, this)
        } else {
            val title: String = findViewById<TextView>(R.id.tvTopTitle).text.toString()
            LearnEndDialog.show(this.supportFragmentManager, Integer.parseInt(quxueCoin), title, this, nextEnable)
        }
    }

    /**
     * The three end-dialog choices map to goOn, doAgain and share.
     */
    override fun onNext() {
        goOn()
    }

    override fun onAgain() {
        doAgain()
    }

    override fun onShare() {
        share()
    }

    /**
     * 继续
     */
    fun goOn() {
        // Removes any result fragment left in result_container. ts.commit() runs later, not at
        // once. It then hides the container and restores the toolbar. On the last module it
        // returns RESULT_OK and finishes; otherwise it advances and loads the next module. With
        // three modules, the steps go 0, 1, 2 and then the activity finishes.
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.result_container)
        if (fragment != null) {
            val ts: FragmentTransaction = supportFragmentManager.beginTransaction()
            println("已移除结果弹窗")
            ts.remove(fragment)
            ts.commit()
        }
        findViewById<FrameLayout>(R.id.result_container).visibility = View.GONE
        setToolbarVisible(true)
        if (mNowStep == mData!!.moduleNameList.size - 1) {
            setResult(RESULT_OK)
            finish()
        } else {
            mNowStep++
            updateData()
        }
    }

    /**
     * 再来一次
     */
    fun doAgain() {
        // Does the same cleanup as goOn, then reloads the current module from its first reading
        // item. mNowStep is unchanged.
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.result_container)
        if (fragment != null) {
            val ts: FragmentTransaction = supportFragmentManager.beginTransaction()
            println("已移除结果弹窗")
            ts.remove(fragment)
            ts.commit()
        }
        findViewById<FrameLayout>(R.id.result_container).visibility = View.GONE
        code = true
        mReadStep = 0
        updateData()
    }

    fun share() {
        // Builds the link from the user and class ids, the lesson and section ids in mData,
        // levelId, bookId and homeWorkId. The title and description texts come from the stored
        // user's name and school.
        val classId = BaseStudentApplication.getAppContext().user_2.classId
        shareBaseUrl = UrlManage.homeworkShareUrl(uid, classId, mData?.lessonId, mData?.sectionId?.toString(), levelId.toString(), bookId.toString(), homeWorkId)
        val fromUserName: String? = BaseStudentApplication.getAppContext().user_2.user_name.toString() + "巩固练习分享"
        val desc: String? = "我分享了在" + BaseStudentApplication.getAppContext().user_2.schoolName + "的学习成果，快来看看吧"
        val jiGouLogo = BaseStudentApplication.getAppContext().user_2.jiGouLogo
        ShareDialog.show(this.supportFragmentManager, shareBaseUrl, fromUserName, jiGouLogo, desc)
    }

    private var code = false

    private var mResultDialog: HomeworkAiResultDialog? = null
    /**
     * Result code returned to the caller when the user confirms leaving in the back dialog.
     */
    private val RESULT_AI = 153
    /**
     * Built once. Both buttons dismiss it, and any dismiss navigates through ARouter to "/main/a".
     * When user.check is set, musicAi plays and the dialog's drawable stops when playback ends;
     * otherwise the drawable stops at once. It also stores "1" in ProgressPreferences under the
     * user's phone joined directly to the homework id.
     */
    private fun showAiBackDialog() {
        if (mResultDialog == null) {
            mResultDialog = HomeworkAiResultDialog(this)
            mResultDialog?.setOnDismissListener {
                ARouter.getInstance().build("/main/a").navigation(this)
            }
            mResultDialog?.setOnActionListener(object : HomeworkAiResultDialog.OnActionListener {
                override fun onCloseClick() {
                    mResultDialog?.dismiss()
                }

                override fun onNextClick() {
                    mResultDialog?.dismiss()
                }
            })
        }
        if (user.check) {
            resetCallback()
            VoicePlayerTool.getInstance().playNetVoice(musicAi, this)
        } else {
            mResultDialog?.stopDrawable()
        }
        ProgressPreferences(this).putString(BaseStudentApplication.getAppContext().user_2.phone + mData!!.homeworkId, "1")
        mResultDialog?.show()
    }

    private fun resetCallback() {
        // Replaces the shared player's callback, so only the end event is acted on.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {}
            override fun onPause(progress: Int) {}
            override fun onEnd() {
                if (mResultDialog != null) {
                    mResultDialog?.stopDrawable()
                }
            }
        })
    }

    override fun onNullData(fragment: BaseStudentFragment) {

    }

    /**
     * Stops shared playback whenever the activity is no longer visible.
     */
    override fun onStop() {
        VoicePlayerTool.getInstance().stop()
        super.onStop()
    }

    override fun onDestroy() {
        // Releases both players. setupViews initialised VoiceScoreTool for this activity.
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
        super.onDestroy()
    }

    /**
     * Shows or hides the rlTitle bar. goOn sets it visible again after the result dialog.
     */
    fun setToolbarVisible(visible: Boolean) {
        val topStatusBar = findViewById<RelativeLayout>(R.id.rlTitle)
        topStatusBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
