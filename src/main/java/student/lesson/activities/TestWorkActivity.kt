/*
 * Runs a timed test as a sequence of questions. The presenter loads the question list, each
 * question is shown by a fragment chosen by its subject type, and fragments report answers back
 * through onOptionEnd or saveCurrentAndShowNext. Answers are appended to element, which is the
 * same JSONArray stored in resultObj under "practiceList". A MSG_NEXT message on the main-thread
 * handler advances page and either shows the next question or submits resultObj with the seconds
 * counted by a one-second timer. Some subject types first download their content JSON from OSS and
 * later upload the filled-in bean, so the answer carries the returned URL.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.gson.Gson

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.OSSBean
import lib.student.control.ProgressPreferences
import lib.voice.VoiceScoreTool

import org.json.JSONArray
import org.json.JSONObject

import student.lesson.R
import student.lesson.assister.LearnBackDialog
import student.lesson.beans.Part2Bean
import student.lesson.beans.Part2Options
import student.lesson.beans.ReadsBean
import student.lesson.beans.TestBean
import student.lesson.beans.TestWorkBean
import student.lesson.beans.WorksBean
import student.lesson.ententes.TestWorkEntente
import student.lesson.fragment.learn.Part4Type15Fragment
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.fragment.testWork.FragReadContent
import student.lesson.fragment.testWork.Fragment1
import student.lesson.fragment.testWork.Fragment16
import student.lesson.fragment.testWork.Fragment19
import student.lesson.fragment.testWork.Fragment2
import student.lesson.fragment.testWork.Fragment27
import student.lesson.fragment.testWork.Fragment3
import student.lesson.fragment.testWork.Fragment34
import student.lesson.fragment.testWork.Fragment35
import student.lesson.fragment.testWork.Fragment4
import student.lesson.fragment.testWork.Fragment5
import student.lesson.fragment.testWork.Fragment6
import student.lesson.fragment.testWork.Fragment7
import student.lesson.fragment.testWork.FragmentType17
import student.lesson.fragment.testWork.FragmentType21
import student.lesson.fragment.testWork.FragmentType22
import student.lesson.presenters.TestWorkPresenter
import student.lesson.question.scene.SceneQuestionFragment
import student.lesson.question.summary.SummaryQuestionFragment
import student.lesson.question.tractate.TractateQuestionFragment
import student.lesson.question.utils.HomeworkUtil
import student.lesson.utils.LearnChooseTool

/**
 * Acts as the presenter's view (list, OSS config and submit callbacks), as the answer callback for
 * the test fragments, and as the click listener for the retry button.
 */
@Route(path = "/lesson/Test/a")
class TestWorkActivity : BaseStudentActivity<TestWorkEntente.IView, TestWorkPresenter>(),
    TestWorkEntente.IView, BaseTestFragment.OnNextCallBack, View.OnClickListener {
    companion object {
        /**
         * Message code posted once per second by timeTask; the handler adds one to currentTime for
         * each.
         */
        const val TIMER_KEY = 18
    }

    /**
     * Message code that moves to the next question; it must differ from TIMER_KEY, because both
     * share mHandler.
     */
    private val MSG_NEXT = 16

    private var titleName: String? = null
    private var mHomeWorkId: String? = null
    /**
     * Upload target for OSS-type answers, filled by loadOssDataSuccess with type 4; submitAli
     * reads its bucket and objectKey.
     */
    var jsonOssDate: OSSBean? = null
    /**
     * Filled by loadOssDataSuccess with type 2.
     */
    var homeworkOssDate: OSSBean? = null
    /**
     * Seconds since setupViews started the timer, sent as "useTime" when the test is submitted.
     */
    private var currentTime: Long = 0
    /**
     * Index into mTestWork of the question on screen; it starts at the number of saved answers, so
     * a resumed test continues after the last answered question.
     */
    private var page: Int = 0
    private var userId: String? = null
    /**
     * Submission body holding homeworkId, practiceList, sid and, once the last question is
     * answered, useTime; it is also what the back dialog saves as progress.
     */
    private var resultObj = JSONObject()
    /**
     * Answers in question order; because resultObj holds this same array, appending here also
     * updates the submission body.
     */
    private var element = JSONArray()

    /**
     * 以下需要从json中进行读取
     */
    private var mReadBean: TestBean? = null
    /**
     * Questions from the presenter; null until showTestList runs, which is why the retry click
     * checks it before reloading.
     */
    private var mTestWork: ArrayList<WorksBean>? = null

    private var mBackDialog: LearnBackDialog? = null

    /**
     * 各个模块的Fragment
     */
    private var part4Type15Fragment: Part4Type15Fragment? = null
    private var part17Type17Frag: FragmentType17? = null
    private var part17Type19Frag: Fragment19? = null
    private var part17Type21Frag: FragmentType21? = null
    private var frag16: Fragment16? = null
    private var frag27: Fragment27? = null
    private var frag1: Fragment1? = null
    private var frag2: Fragment2? = null
    private var frag3: Fragment3? = null
    private var frag4: Fragment4? = null
    private var frag5: Fragment5? = null
    private var frag6: Fragment6? = null
    private var frag7: Fragment7? = null
    private var frag22: FragmentType22? = null
    private var frag34: Fragment34? = null
    private var frag35: Fragment35? = null
    private var partReadContentFrag: FragReadContent? = null

    private var mIsNeedUploadAudioFlag: Boolean = false

    private var progressSp: ProgressPreferences? = null

    /**
     * Total number of questions, used for the "current/total" label and passed to each fragment.
     */
    private var sumCount = 0

    /**
     * 计时器控制
     */
    private var timer: Timer = Timer()
    private var timeTask: TimerTask? = null
    /**
     * Subject types whose content comes from an OSS JSON file and whose answers are uploaded to
     * OSS before being recorded.
     */
    private var ossSubjectTypeList: List<Int> = mutableListOf<Int>(21, 17, 19, 16, 27, 106, 107, 108, 109)


    override fun getLayoutID(): Int {
        return R.layout.sl_activity_learn_detail
    }

    /**
     * Starts the elapsed-time timer and wires the loading view as a retry control.
     */
    override fun setupViews() {
        findViewById<FrameLayout>(R.id.layout_question_desc).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvTopTitle).text = titleName
        VoiceScoreTool.getInstance().init(this)
        // The task runs on the Timer's own thread, so it posts a message instead of touching
        // currentTime, keeping every change to it on the handler's thread.
        timeTask = object : TimerTask() {
            override fun run() {
                val message: Message = Message.obtain()
                message.what = TIMER_KEY
                mHandler.sendMessage(message)
            }
        }
        // First tick right away, then one every 1000 ms until onDestroy cancels the timer.
        timer.schedule(timeTask!!, 0, 1000)
        // Retry: with no question list it asks the presenter again; otherwise it re-shows the
        // current page, which repeats the OSS download for OSS types.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<FrameLayout>(R.id.flLearn).visibility = View.GONE
                if (mTestWork == null || mTestWork?.size == 0) {
                    mPresenter.getTestList(mHomeWorkId!!)
                } else {
                    showQuestion()
                }
            }
        })
    }

    /**
     * Restores saved progress, then starts loading the question list and both OSS configurations.
     */
    override fun initialized() {
        progressSp = ProgressPreferences(this)
        // Example: a saved practiceList with 3 answers sets page to 3, so the fourth question
        // appears first.
        if (progressSp?.getObject(mHomeWorkId.toString()) != null) {
            val resultObject: JSONObject = progressSp?.getObject(mHomeWorkId.toString())!!
            element = resultObject.getJSONArray("practiceList")
            LL.e("resultObj:" + element.toString())
            page = element.length()
        }

        findViewById<TextView>(R.id.tv_test_right).setOnClickListener(this)
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)

        mPresenter = TestWorkPresenter(this)

        mPresenter.getTestList(mHomeWorkId!!)
        // The two OSS requests come back through loadOssDataSuccess, keyed by the same type
        // numbers 2 and 4.
        mPresenter.getOss(2)
        mPresenter.getOss(4)
        mIsNeedUploadAudioFlag = true
        resultObj.put("homeworkId", mHomeWorkId)
        // element must already hold the restored array here, since resultObj keeps a reference to
        // this instance and later appends go through element.
        resultObj.put("practiceList", element)
        resultObj.put("sid", BaseStudentApplication.getAppContext().getUser_2().userId)
        userId = BaseStudentApplication.getAppContext().getUser_2().userId

    }

    /**
     * Succeeds only when the extras contain "ENTER_TEXT" with a non-null string; moduleName may be
     * missing, which leaves the title empty.
     */
    override fun verifyExtras(): Boolean {
        if (intent == null) return false
        val bundle = intent.extras ?: return false
        if (bundle.containsKey("ENTER_TEXT")) {
            mHomeWorkId = bundle.getString("ENTER_TEXT")
            titleName = bundle.getString("moduleName")
            mHomeWorkId?.let {
                return true
            }
        }
        return false
    }

    /**
     * Returning false lets Handler's own handleMessage run after this callback, as the Handler
     * contract defines.
     */
    private val mHandler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                MSG_NEXT -> {

                    // page is increased before the check; with 5 questions, finishing index 4
                    // makes page 5, which is not below 5, so the test is submitted instead of
                    // shown.
                    page++
                    if (page >= mTestWork!!.size) { //提交问题
                        resultObj.put("useTime", currentTime)
                        mPresenter.submitTestJson(resultObj)
                    } else {
                        showQuestion()
                    }
                }

                TIMER_KEY -> {
                    currentTime++
                }
            }
            return false
        }
    })

    /**
     * Does nothing when the list is missing or page is past its end; OSS types show their fragment
     * only after the download in getQuestionFromOss finishes.
     */
    private fun showQuestion() {
        val subjectType = mTestWork?.getOrNull(page)?.subjectType?:return
        if (ossSubjectTypeList.contains(subjectType)) {
            getQuestionFromOss(mTestWork!![page].subjectInfo.subjectInfoUrl)
        } else {
            showFragmentBySubjectType(page)
        }
    }

    /**
     * If restored progress already covers every question (page >= sumCount), the test is submitted
     * right away and no question is shown.
     */
    override fun showTestList(data: TestWorkBean) {
        mTestWork = data.evaluationHomeworkList
        sumCount = mTestWork!!.size
        if (page >= sumCount) {
            resultObj.put("useTime", currentTime)
            mPresenter.submitTestJson(resultObj)
            return
        }
        showQuestion()
    }

    override fun loadTestListFailed() {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
    }

    /**
     * Runs after a successful submission: clears saved progress so the next visit starts fresh,
     * then opens the result screen with the same id and title and closes this one.
     */
    override fun updateResult(date: Int) {
        progressSp!!.removeKey(mHomeWorkId.toString())
        val bundle = Bundle()
        bundle.putString("ENTER_TEXT", mHomeWorkId)
        bundle.putString("type", "1")
        bundle.putString("moduleName", titleName)
        toActivity(
            TestResultActivity::class.java,
            bundle
        )
        finish()
    }

    /**
     * Shows the retry button; onClick resubmits the same resultObj.
     */
    override fun submitFail(msg: String) {
        findViewById<TextView>(R.id.tv_test_right).visibility = View.VISIBLE
        toast("提交失败，请点击重试")
    }


    private fun getQuestionFromOss(url: String) {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        val comIndex = url.indexOf("com")
        val startIndex = comIndex + 4
        val jsonIndex = url.indexOf("json")
        val endIndex = jsonIndex + 4
        val fileName = url.substring(startIndex, endIndex)

        val slashIndex = url.indexOf("//")
        val startIndex1 = slashIndex + 2
        val ossIndex = url.indexOf(".oss")
        val endIndex1 = ossIndex
        val pName = url.substring(startIndex1, endIndex1)

        LL.e("url:$url"+"+fileName:+$fileName+pName:$pName")
        OssUtils.getInstance(this).downloadFile(pName, fileName, object : Callback {
            override fun onFailure(msg: String?) {
                // Download callbacks are posted to a view, so UI changes and the mReadBean update
                // run on the main thread.
                findViewById<FrameLayout>(R.id.flLearn).post {
                    findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
                    toast(msg!!)
                }
            }

            override fun onSuccess(result: String) {
                LL.e("请求下来的json-------${result}")
                findViewById<FrameLayout>(R.id.flLearn).post {
                    // mReadBean is replaced for each OSS question; the OSS-type branches of
                    // showFragmentBySubjectType read it and return early while it is null.
                    mReadBean = Gson().fromJson(result, TestBean::class.java)
                    showFragmentBySubjectType(page)
                }
            }

            override fun onProgress(progress: Long, totalSize: Long) {

            }
        })
    }

    /**
     * Stores each OSS configuration by request type; any other type is ignored.
     */
    override fun loadOssDataSuccess(data: OSSBean, type: Int) {
        when(type){
            2->homeworkOssDate=data
            4->jsonOssDate=data
        }

    }

    ///处理学习逻辑-开始
    /**
     * 选项结束
     *
     * @property pId:此题题号
     *
     * @params answer:结果:答案
     *
     */
    override fun onOptionEnd(pId: Int, answer: JSONObject) {
        Log.e("tag", "jsonResult:-------------" + answer.toString())
        val message = Message()
        message.what = MSG_NEXT
        // Clears anything still queued on mHandler, including a pending timer tick, so a single
        // MSG_NEXT drives the advance.
        mHandler.removeCallbacksAndMessages(null)
        //pId小于-1时展示对应的阅读类题目
        if (pId < -1) {
            showReadFragment(pId)
        } else if (ossSubjectTypeList.contains(mTestWork!![page].subjectType)){
            submitAli(answer)
        }else {
            mHandler.sendMessage(message)
            element.put(answer)
        }
    }
    /**
     * Writes the user's selection into mReadBean, uploads the whole bean as JSON, and on success
     * records the answer with the upload URL.
     */
    private fun submitAli(answer: JSONObject) {
        // Types 21 and 27 keep the whole selection as one answer; other types split it by commas
        // and assign the parts to dataArr in order, so "A,B" sets dataArr[0] to "A" and dataArr[1]
        // to "B". The selection must not have more parts than dataArr has entries.
        if (mTestWork!![page].subjectType == 21||mTestWork!![page].subjectType == 27) {
            mReadBean?.userAnswer = answer["userSelect"].toString()
        }else {
            val answerArr = answer["userSelect"].toString().split(",")
            for (i in answerArr.indices) {
                mReadBean?.dataArr!![i].userAnswer = answerArr[i]
            }
        }

        val date = Date()
        date.time = System.currentTimeMillis()

        val bucketName = jsonOssDate?.bucket
        val bJsonName = jsonOssDate?.objectKey?:null
        // The object name comes from HomeworkUtil for this user, and the serialized bean is sent
        // as the upload body.
        val fileName = HomeworkUtil.getUploadOssFileName(userId)
        val json = Gson().toJson(mReadBean)
        OssUtils.getInstance(this).uploadByteArray(
            bucketName,
            bJsonName,
            object : Callback {
                override fun onSuccess(ossUrl: String) {
                    LL.e("result is :$ossUrl")
                    // The uploaded JSON's URL replaces the raw selection, so the submission points
                    // to the stored file.
                    answer.put("userSelect", ossUrl)
                    val message = Message()
                    message.what = MSG_NEXT
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.sendMessage(message)
                    element.put(answer)
                }

                // On failure nothing is recorded and page is unchanged; tapping the loading view
                // calls showQuestion, which downloads the current question again.
                override fun onFailure(msg: String?) {
                    findViewById<FrameLayout>(R.id.flLearn).post {
                        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
                        toast(msg ?: "上传失败，请点击重试")
                    }
                }

                override fun onProgress(progress: Long, totalSize: Long) {}
            },
            fileName,
            json.toByteArray()
        )
    }

    /**
     * 按题型展示对应的题目Fragment
     */
    internal fun showFragmentBySubjectType(currPage: Int) {
        // Hides the loading view and shows the question container before the new fragment is
        // placed in it.
        if (findViewById<LoadingStatusView>(R.id.loading_view).visibility == View.VISIBLE)
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        if (findViewById<FrameLayout>(R.id.flLearn).visibility != View.VISIBLE)
            findViewById<FrameLayout>(R.id.flLearn).visibility = View.VISIBLE

        // Returns when there is no list; currPage must already be a valid index, as get throws
        // otherwise.
        val item = mTestWork?.get(currPage) ?: return
        val requirement = item.requirement
        findViewById<TextView>(R.id.txt_question_desc).text = requirement
        // Label is one-based: page 0 of 5 shows "1/5".
        findViewById<TextView>(R.id.txt_question_number).text = (currPage + 1).toString() + "/" + sumCount

        val beginTransaction = supportFragmentManager.beginTransaction()
        println("subjectType is ${mTestWork!![currPage].subjectType}")
        // Each branch creates a new fragment, sets this activity as its callback, passes the
        // question with its one-based number and the total, and replaces the container's content.
        when (mTestWork!![currPage].subjectType) {
            1004, 1012 -> {
                frag2 = Fragment2()
                frag2?.setOnCallBack(this@TestWorkActivity)
                frag2?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag2!!)
            }
            1002, 1033 -> {
                frag1 = Fragment1()
                frag1?.setOnCallBack(this@TestWorkActivity)
                frag1?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag1!!)
            }
            // This type uses a fragment with its own callback, so its data is converted by
            // checkDataBean and its result is forwarded to onOptionEnd.
            1010 -> {
                part4Type15Fragment = Part4Type15Fragment()
                part4Type15Fragment?.setData(checkDataBean(item),
                    object : Part4Type15Fragment.OnNextCallBackTest {
                        override fun onOptionEndTest(isRight: Boolean, pId: Int, jsonResult: JSONObject) {
                            onOptionEnd(pId, jsonResult)
                        }
                    }
                )
                beginTransaction.replace(R.id.flLearn, part4Type15Fragment!!)
            }
            1005, 1006, 1014 -> {
                frag3 = Fragment3()
                frag3?.setOnCallBack(this@TestWorkActivity)
                frag3?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag3!!)
            }
            1001, 1015 -> {
                frag4 = Fragment4()
                frag4?.setOnCallBack(this@TestWorkActivity)
                frag4?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag4!!)
            }
            1003, 1013, 1020 -> {
                frag5 = Fragment5()
                frag5?.setOnCallBack(this@TestWorkActivity)
                frag5?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag5!!)
            }
            1007 -> {
                frag6 = Fragment6()
                frag6?.setOnCallBack(this@TestWorkActivity)
                frag6?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag6!!)
            }
            1011 -> {
                frag7 = Fragment7()
                frag7?.setOnCallBack(this@TestWorkActivity)
                frag7?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag7!!)
            }
            17 -> {
                part17Type17Frag = FragmentType17()
                part17Type17Frag?.setOnCallBack(this)
                // OSS types put the downloaded bean into the question's subjectInfo; without a
                // bean the method returns before commit and nothing changes on screen.
                val bean = mReadBean ?: return
                item.subjectInfo = bean
                part17Type17Frag!!.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, part17Type17Frag!!)
            }
            1022 -> {
                frag22 = FragmentType22()
                frag22?.setOnCallBack(this@TestWorkActivity)
                frag22?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag22!!)
            }
            19 -> {
                part17Type19Frag = Fragment19()
                part17Type19Frag?.setOnCallBack(this)
                val bean = mReadBean ?: return
                item.subjectInfo = bean
                part17Type19Frag!!.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, part17Type19Frag!!)
            }
            21 -> {
                part17Type21Frag = FragmentType21()
                part17Type21Frag?.setOnCallBack(this)
                val bean = mReadBean?:return
                item.subjectInfo = bean
                part17Type21Frag!!.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, part17Type21Frag!!)
            }
            1034 -> {
                frag34 = Fragment34()
                frag34?.setOnCallBack(this@TestWorkActivity)
                frag34?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag34!!)
            }
            1035 -> {
                frag35 = Fragment35()
                frag35?.setOnCallBack(this@TestWorkActivity)
                frag35?.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag35!!)
            }
            16 -> {
                frag16 = Fragment16()
                frag16?.setOnCallBack(this@TestWorkActivity)
                val bean = mReadBean?:return
                item.subjectInfo = bean
                frag16!!.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag16!!)
            }
            27 -> {
                frag27 = Fragment27()
                frag27?.setOnCallBack(this@TestWorkActivity)
                val bean = mReadBean?:return
                item.subjectInfo = bean
                frag27!!.setData(item, currPage + 1, sumCount)
                beginTransaction.replace(R.id.flLearn, frag27!!)
            }
            // These question fragments are built in test mode (isHomework false, isTest true) with
            // an empty ReadsBean list, and receive only the downloaded bean and the page index.
            106, 107 -> {
                val beanc = mTestWork?.get(currPage)?:return
                val tractateQuestionFragment = TractateQuestionFragment.newInstance(isHomework = false, subjectType = beanc.subjectType, isTest = true)
                val arr = ArrayList<ReadsBean>()
                val readBean = mReadBean ?: return
                tractateQuestionFragment.setData(
                    arr,
                    readBean, currPage
                )
                beginTransaction.replace(R.id.flLearn, tractateQuestionFragment)
            }
            108 -> {
                val beanc = mTestWork?.get(currPage)?:return
                val sceneQuestionFragment = SceneQuestionFragment.newInstance(isHomework = false, subjectType = beanc.subjectType, isTest = true)
                val arr = ArrayList<ReadsBean>()
                val readBean = mReadBean ?: return
                sceneQuestionFragment.setData(
                    arr,
                    readBean, currPage
                )
                beginTransaction.replace(R.id.flLearn, sceneQuestionFragment)
            }
            109 -> {
                val beanc = mTestWork?.get(currPage)?:return
                val summaryQuestionFragment = SummaryQuestionFragment.newInstance(isHomework = false, subjectType = beanc.subjectType, isTest = true)
                val arr = ArrayList<ReadsBean>()
                val readBean = mReadBean ?: return
                summaryQuestionFragment.setData(
                    arr,
                    readBean, currPage
                )
                beginTransaction.replace(R.id.flLearn, summaryQuestionFragment)
            }
            else -> {}
        }
        // Allowing state loss lets the switch happen even after the activity's state was saved,
        // such as when a download finishes while the screen is in the background.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * 按负数题号展示阅读类题目
     */
    private fun showReadFragment(practice: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        when (practice) {
            -3 -> {
                if (part17Type17Frag == null) {
                    part17Type17Frag = FragmentType17()
                    part17Type17Frag?.setOnCallBack(this)

                    val bean = mReadBean ?: return
                    mTestWork!![page].subjectInfo = bean
                    part17Type17Frag!!.setData(mTestWork!![page], page + 1, sumCount)
                }
                beginTransaction.replace(R.id.flLearn, part17Type17Frag!!)
            }

            -4 -> {
                if (part17Type21Frag == null) {
                    part17Type21Frag = FragmentType21()
                    part17Type21Frag?.setOnCallBack(this)

                    val bean = mReadBean?:return
                    mTestWork!![page].subjectInfo = bean
                    part17Type21Frag!!.setData(mTestWork!![page], page + 1, sumCount)
                }
                beginTransaction.replace(R.id.flLearn, part17Type21Frag!!)
            }

            -5 -> {
                if (frag16 == null) {
                    frag16 = Fragment16()
                    frag16?.setOnCallBack(this)

                    val bean = mReadBean?:return
                    mTestWork!![page].subjectInfo = bean
                    frag16!!.setData(mTestWork!![page], page + 1, sumCount)
                }
                beginTransaction.replace(R.id.flLearn, frag16!!)
            }

            -6 -> {
                if (frag27 == null) {
                    frag27 = Fragment27()
                    frag27?.setOnCallBack(this)

                    val bean = mReadBean?:return
                    mTestWork!![page].subjectInfo = bean
                    frag27!!.setData(mTestWork!![page], page + 1, sumCount)
                }
                beginTransaction.replace(R.id.flLearn, frag27!!)
            }

            -2 -> {
                partReadContentFrag = FragReadContent()
                partReadContentFrag?.setOnCallBack(this@TestWorkActivity)
                beginTransaction.add(R.id.flLearn, partReadContentFrag!!)

                // Data is set after add but before the commit below, so the fragment has it by the
                // time it is attached.
                partReadContentFrag!!.setData(mTestWork!![page], page + 1, sumCount)
            }
        }
        beginTransaction.commitAllowingStateLoss()

    }

    ///处理学习逻辑-结束

    override fun onClick(v: View?) {
        // Submits the current resultObj as it stands; after a failed final submit it already holds
        // useTime.
        if (v!! == findViewById<TextView>(R.id.tv_test_right)) {
            mPresenter.submitTestJson(resultObj)
            findViewById<TextView>(R.id.tv_test_right).visibility = View.GONE
        }
    }

    override fun onBack(v: View) {
        showBackDialog()
    }

    override fun onBackPressed() {
        showBackDialog()
    }

    /**
     * Cancelling the timer stops the tick messages; the shared voice and choice tools are then
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        VoiceScoreTool.getInstance().release()
        VoicePlayerTool.getInstance().release()
        LearnChooseTool.getInstance().release()
    }


    /**
     * The dialog is created once and reused. On confirm, progress is saved only when at least one
     * answer exists, so initialized can resume from it, and the activity closes.
     */
    private fun showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = LearnBackDialog(this).apply {
                setOnActionListener(object : LearnBackDialog.OnActionListener {
                    override fun onConfirmClick() {
                        if (element.length() > 0) {
                            progressSp!!.putObject(mHomeWorkId.toString(), resultObj)
                        }
                        this@TestWorkActivity.finish()
                    }
                })
            }
        }
        mBackDialog?.show()
    }

    /**
     * Records an answer scored as a percentage: realScore = floor(item score × score / 100), so an
     * item worth 10 with a score of 85 gives 8. The answer is appended, then the test moves on. It
     * does nothing when the list is not loaded or every question is done.
     */
    fun saveCurrentAndShowNext(answerUrl: String?, score: Int) {
        val currentItem = mTestWork?.size ?: 0
        if(currentItem<=page)return//题目列表未加载或已做完时不处理
        val itemTest = mTestWork?.get(page)?:return
        val realScore = Math.floor(itemTest.score*(score.toDouble()/100.toDouble()))

        val json = JSONObject()
        json.put("practiceType", itemTest.practiceType)
        json.put("score", itemTest.score)
        json.put("userScore", realScore.toInt())
        json.put("practiceId", itemTest.practiceId)
        json.put("userSelect", answerUrl)
        println("answer is $json")
        element.put(json)

        val message = Message.obtain()
        message.what = MSG_NEXT
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendMessage(message)
    }

    /**
     * Copies a question into the Part2Bean used by Part4Type15Fragment; each option keeps only its
     * text and wordId.
     */
    fun checkDataBean(itemTest: WorksBean): Part2Bean {

        val subjectInfo = itemTest.subjectInfo
        val part2Bean = Part2Bean(
            itemTest.requirement, "info.sentenceComment", itemTest.subjectType, subjectInfo.stems,
            "info.answer", itemTest.practiceId
        )

        part2Bean.practiceType = itemTest.practiceType
        part2Bean.answerArr = subjectInfo.answerArr
        part2Bean.stemsImage = subjectInfo.stemsImage
        part2Bean.stemsAudio = subjectInfo.stemsAudio
        part2Bean.audio = subjectInfo.audio
        part2Bean.score = itemTest.score
        part2Bean.optionStems = subjectInfo.optionStems
        val options = subjectInfo.options
        val tempList = ArrayList<Part2Options>()
        for (option in options) {
            val newPartOptions = Part2Options(option.option)
            newPartOptions.wordId = option.wordId
            tempList.add(newPartOptions)
        }
        part2Bean.options = tempList
        return part2Bean
    }

}
