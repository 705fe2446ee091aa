/*
 * Runs a lesson's practice modules one after another on a single screen, choosing a practice
 * fragment for each module from the part data the presenter loads. Control starts at initData
 * (reads the intent arguments and creates the presenter), and initView must follow it, because it
 * reads isAi and then starts the RECORD_AUDIO permission check. Once the permission is granted,
 * loadPractice asks for the part of the current module, the part callback asks for its detail, and
 * the detail callback either shows a fragment or first downloads a question from OSS. A finished
 * fragment reports through onComplete, the result is submitted, and the end dialog's choices
 * (onNext, onAgain, onShare) move to the next module, reload the same one or share it.
 */
package student.lesson.v2.learn.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.utils.VoicePlayerTool
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.base.BaseStudentApplication
import lib.student.beans.OSSBean
import lib.student.beans.learn.LearnDetailArguments
import lib.student.dialog.ShareDialog
import lib.student.utils.LearnTaskUtil
import lib.student.utils.SPUtils
import lib.voice.VoiceScoreTool

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import student.lesson.R
import student.lesson.beans.LearnPartBean
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.Part7Bean
import student.lesson.beans.ReadsBean
import student.lesson.improve.dialog.LearnExitConfirmDialog
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.PartNextSpokenListener
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.dialog.LearnEndDialog
import student.lesson.v2.learn.dialog.NewOrientalLearnEndDialog
import student.lesson.v2.learn.listener.OnBackPressListener
import student.lesson.v2.learn.listener.OnEndChoiceListener
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.v2.learn.practice.bean.LearnPracticeResponse
import student.lesson.v2.learn.practice.feedback.PracticeFeedbackActivity
import student.lesson.v2.learn.practice.fragment.Part11Fragment
import student.lesson.v2.learn.practice.fragment.Part13Fragment
import student.lesson.v2.learn.practice.fragment.Part15Fragment
import student.lesson.v2.learn.practice.fragment.Part1Fragment
import student.lesson.v2.learn.practice.fragment.Part2Fragment
import student.lesson.v2.learn.practice.fragment.Part3Fragment
import student.lesson.v2.learn.practice.fragment.Part7Fragment
import student.lesson.v2.learn.practice.fragment.Part8Fragment
import student.lesson.v2.learn.practice.fragment.cartoon_book.CartoonHelper
import student.lesson.v2.learn.practice.fragment.cartoon_book.Part23Fragment
import student.lesson.v2.learn.practice.fragment.essay.Part21Fragment
import student.lesson.v2.learn.practice.fragment.essay.Part5Fragment
import student.lesson.v2.learn.practice.fragment.essay.Part5PlayerFragment
import student.lesson.v2.learn.practice.fragment.part17.Part17Type16Fragment
import student.lesson.v2.learn.practice.fragment.part17.Part17Type17Fragment
import student.lesson.v2.learn.practice.fragment.part17.Part17Type19Fragment
import student.lesson.v2.learn.practice.fragment.part17.Part17Type21Fragment
import student.lesson.v2.learn.practice.fragment.part17.Part17Type28Fragment
import student.lesson.v2.learn.practice.fragment.sentence.Part4Fragment
import student.lesson.v2.learn.practice.fragment.spoken.Part20SubjectType106Or107Fragment
import student.lesson.v2.learn.practice.fragment.spoken.Part20SubjectType108Fragment
import student.lesson.v2.learn.practice.fragment.spoken.Part20SubjectType109Fragment
import student.lesson.v2.learn.practice.fragment.spoken.Part22Fragment
import student.lesson.v2.learn.practice.fragment.spoken.Part39Spoken104Fragment

import util.BookConstant
import util.UrlManage

/**
 * 学习详细页
 */
@Route(path = "/lesson/learn/detail")
class LearnDetailActivity : BaseActivity(), LearnDetailView, View.OnClickListener,
    OnCompleteListener, OnEndChoiceListener, LearnExitConfirmDialog.OnConfirmListener,
    EasyPermissions.PermissionCallbacks, PartNextSpokenListener {

    /**
     * True when the arguments' isNewOrOldInterface equals 1; every presenter request for parts,
     * details and submissions carries it.
     */
    private var isBaowei = false
    private var mBookId: Int = 0
    private var mLevelId: Int = 0
    private var mLessonId: Int = 0
    private var mIsHomework: Boolean = false
    private var mSectionId: Int = 0
    private var mHomeworkId: String? = null
    private var arguments: LearnDetailArguments? = null
    private var isAi = false
    /**
     * Zero-based index into moduleIdList, moduleNameList and moduleFinishStatusList; only onNext
     * increases it.
     */
    private var moduleProgress = 0
    private var partId = 0
    private var isDialogPlayback = false
    /**
     * Module id of the current module, set by loadPractice and reused by later presenter calls,
     * createPracticeArguments and submissions.
     */
    private var moduleId = 0
    /**
     * Per-module status read by part 23 at moduleProgress, where a value of 1 marks the module as
     * finished.
     */
    private var moduleFinishStatusList: ArrayList<Int>? = null

    private var presenter: LearnDetailPresenter? = null
    /**
     * uid is only used to build the share URL, while sid identifies the user in every presenter
     * request.
     */
    private var uid = ""
    private var sid = ""
    /**
     * Decides whether confirming exit saves the current fragment's progress. It becomes false
     * after a failed submit or onAgain, and true again in onNext.
     */
    private var isCurrentSaveProgress = true

    private var shareBaseUrl = ""
    /**
     * Image of the last loaded part, used only by part 23.
     */
    private var partImg: String? = null

    override fun getLayoutId() = R.layout.sl_activity_learn_detail_v2

    /**
     * Must run before initView, which reads isAi. Ids arriving as strings become Ints, and missing
     * ones become 0.
     */
    override fun initData() {
        uid = BaseStudentApplication.appContext.user.getUID()
        sid = BaseStudentApplication.appContext.user.getUserId()
        intent.apply {
            arguments = getParcelableExtra("arguments")
            isAi = getBooleanExtra("isAi", false)
            moduleFinishStatusList = getIntegerArrayListExtra("moduleFinishStatusList")
            isDialogPlayback = getBooleanExtra("isDialogPlayback", false)
        }
        arguments?.apply {
            mBookId = bookId?.toInt() ?: 0
            mLevelId = levelId?.toInt() ?: 0
            mLessonId = lessonId?.toInt() ?: 0
            mHomeworkId = homeworkId
            mSectionId = sectionId
            mIsHomework = isHomework
            isBaowei = isNewOrOldInterface == 1
        }
        presenter = LearnDetailPresenter(this)
        // Requests OSS data once with false and, for homework, a second time with true; each
        // answer is stored per type in loadOssSuccess.
        presenter?.getOssButterData(sid, false)
        if (mIsHomework) {
            presenter?.getOssButterData(sid, true)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_right).text = "反馈"
        if (isAi) {
            findViewById<TextView>(R.id.txt_title).text = "AI学习任务"
        }
        // The loading view stays hidden until loadPractice runs, which only happens once the
        // recording permission is confirmed.
        findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.GONE
        checkPerm()
    }

    /**
     * Loads the module at moduleProgress, or shows the empty state when the index is past the
     * list. For example, with three module ids, progress 2 loads the last one and progress 3 shows
     * NO_DATA; a missing list counts as size 0.
     */
    private fun loadPractice() {
        if ((arguments?.moduleIdList?.size ?: 0) > moduleProgress) {
            val title = arguments?.moduleNameList?.get(moduleProgress) ?: ""
            val moduleId =
                arguments?.moduleIdList?.get(moduleProgress)?.toInt()
            findViewById<TextView>(R.id.txt_title).text = title
            findViewById<FrameLayout>(R.id.practice_container).visibility = View.GONE
            // The container is hidden and the loading view shows progress until one of the success
            // or failure callbacks replaces it.
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
            presenter?.getPracticePart(
                sid,
                mBookId,
                mLevelId,
                mLessonId,
                moduleId ?: 0,
                mSectionId,
                isBaowei
            )
            // The field is updated only after the request is sent, so a later
            // loadPracticePartSuccess uses the module id of this request (0 if the list entry is
            // null).
            this@LearnDetailActivity.moduleId = moduleId ?: 0
        } else {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
        }
    }

    override fun initListener() {
        super.initListener()
        // Clicking the loading view retries loadPractice, which is how a failed or empty load is
        // reloaded.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_right).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loading_view -> {
                loadPractice()
            }
            R.id.img_back -> {
                onBackPressed()
            }
            // Opens feedback for the current practice. Playback is stopped first, and an ongoing
            // recording blocks the action with a toast.
            R.id.txt_right -> {
                //反馈
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    VoicePlayerTool.getInstance().stop()
                }
                if (VoiceScoreTool.getInstance().isRecording) {
                    showToast("正在录音，请先停止录音")
                    return
                }
                val currentPractice =
                    supportFragmentManager.findFragmentById(R.id.practice_container)
                // Uses 0 when the container holds no AbstractPracticeFragment, for example before
                // the first fragment is shown.
                val currentPracticeId =
                    if (currentPractice is AbstractPracticeFragment) currentPractice.getCurrentPracticeId() else 0
                startActivity(
                    PracticeFeedbackActivity.createIntent(
                        this,
                        createPracticeArguments(),
                        partId,
                        currentPracticeId.toString()
                    )
                )
            }
        }
    }

    /**
     * The current fragment gets the first chance to handle back; only when it returns false does
     * the exit confirmation appear, with a different message for homework.
     */
    override fun onBackPressed() {
        val supportFragment = supportFragmentManager.findFragmentById(R.id.practice_container)
        if (supportFragment is OnBackPressListener) {
            if (supportFragment.onBackPress()) {
                return
            }
        }
        LearnExitConfirmDialog.show(
            supportFragmentManager,
            if (mIsHomework) "确认退出当前课后巩固？" else "退出将不保存当前的学习进度\n确认退出？", this
        )
    }

    /**
     * Called when the exit dialog is confirmed; progress is saved only while isCurrentSaveProgress
     * holds, so a reload or a failed submit leaves the saved state untouched.
     */
    override fun onConfirm() {
        if (isCurrentSaveProgress) {
            (supportFragmentManager.findFragmentById(R.id.practice_container) as AbstractPracticeFragment?)?.saveLearnProject()
        }
        finish()
    }

    /**
     * Bundled into every practice fragment under "practiceArguments" and passed to the feedback
     * screen, using the current moduleId field.
     */
    private fun createPracticeArguments(): PracticeArguments {
        return PracticeArguments(
            mBookId,
            mLevelId,
            mLessonId,
            mIsHomework,
            mHomeworkId,
            moduleId
        )
    }

    override fun loadPracticeFailed(ex: ApiException) {
        // Lets the loading view show the API error; a click on it then retries through
        // loadPractice.
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    /**
     * Second step of the load: records the part, then asks for the part's detail with the module
     * id that loadPractice stored.
     */
    override fun loadPracticePartSuccess(partBean: LearnPartBean) {
        partId = partBean.partId
        partImg = partBean.partImg
        // Parts 20, 22 and 39 show a close icon instead of the back icon.
        if (partId == 20 || partId == 22 || partId == 39) {
            findViewById<ImageButton>(R.id.img_back).setImageResource(R.drawable.bw2_close)
        } else {
            findViewById<ImageButton>(R.id.img_back).setImageResource(R.drawable.sl_select_back)
        }

        presenter?.getPracticeDetail(
            sid,
            mBookId,
            mLevelId,
            mLessonId,
            moduleId,
            partId,
            arguments?.sectionId?.toString(),
            isBaowei
        )
    }

    /**
     * Chooses the fragment by the partId passed in, and several ids share a fragment type. Parts
     * 17/32, and 20 when it has spoken items, do not show anything here; they start an OSS
     * download whose answer arrives in loadOssQuestionSuccess.
     */
    override fun loadPracticeDetailSuccess(result: LearnPracticeResponse, partId: Int) {
        var practiceFragment: AbstractPracticeFragment? = null
        when (partId) {
            1, 9 -> {
                practiceFragment = Part1Fragment().apply {
                    setData(result.wordReadingList!!, mBookId, mLevelId, partId)
                }
            }
            2, 10 -> {
                practiceFragment = Part2Fragment().apply {
                    setData(result.wordPracticeList!!)
                }
            }
            3, 12 -> {
                practiceFragment = Part3Fragment().apply {
                    setData(result.sentenceExplainList!!)
                }
            }
            // One fragment serves three parts: 16 and 37 feed it the word practice list, 4 the
            // sentence practice list, and a missing list becomes empty.
            4, 16, 37 -> {
                practiceFragment = Part4Fragment().apply {
                    if (partId == 16 || partId == 37) {
                        setData(result.wordPracticeList ?: arrayListOf())
                    } else {
                        setData(result.sentencePracticeList ?: arrayListOf())
                    }
                }
            }
            5 -> {
                // Part 5 shows either a playback-only fragment or the practice fragment, depending
                // on the isDialogPlayback intent flag.
                practiceFragment = if (isDialogPlayback) {
                    Part5PlayerFragment().apply {
                        setData(result.dialogReadingList ?: arrayListOf())
                    }
                } else {
                    Part5Fragment().apply {
                        setData(result.dialogReadingList ?: arrayListOf())
                    }
                }
            }
            7 -> {
                practiceFragment = Part7Fragment().apply {
                    setData(arrayListOf(Part7Bean(result.videoInfo!!, result.dialogContentList!!)))
                }
            }
            8 -> {
                practiceFragment = Part8Fragment().apply {
                    // Only the content of the first sentence explanation is passed to the
                    // fragment.
                    setData(arrayListOf(result.sentenceExplainList!![0].sentenceContent!!))
                }
            }
            11 -> {
                practiceFragment = Part11Fragment().apply {
                    setData(result.storyReadingList!!, mBookId, mLevelId, partId)
                }
            }
            13 -> {
                practiceFragment = Part13Fragment().apply {
                    setData(result.chantReadingList!!, mBookId, mLevelId, partId)
                }
            }
            15 -> {
                practiceFragment = Part15Fragment().apply {
                    setData(result.balladAppreciateList!!)
                }
            }
            17, 32 -> {
                // The first item decides the subject info and type of the OSS download, while the
                // whole list goes on to the chosen fragment.
                val ossQuestion = result.readPracticeList!![0]
                presenter?.downloadQuestionFromOss(
                    this,
                    ossQuestion.subjectInfo,
                    ossQuestion.subjectType,
                    result.readPracticeList!!
                )
                return
            }
            20 -> {
                // With an empty or missing spoken list, part 20 falls through with no fragment and
                // ends in the "load failed" toast below.
                if (!result.spokenMoldList.isNullOrEmpty()) {
                    val ossQuestion = result.spokenMoldList!![0]
                    presenter?.downloadQuestionFromOss(
                        this,
                        ossQuestion.subjectInfo,
                        ossQuestion.subjectType,
                        result.spokenMoldList!!.toMutableList()
                    )
                    return
                }
            }
            21 -> {
                practiceFragment = Part21Fragment().apply {
                    setEssayData(result.dialogArr ?: arrayListOf())
                }
            }

            22, 28, 29, 30, 31, 40, 41 -> {
                practiceFragment = Part22Fragment().apply {
                    setData(result)
                }
            }
            23 -> {
                // isFinish stays 0 when the status list is missing or shorter than moduleProgress.
                // With statuses [1, 0] and progress 0, the fragment receives true.
                var isFinish: Int = 0
                moduleFinishStatusList?.let {
                    if (it.size > moduleProgress) {
                        isFinish = moduleFinishStatusList?.get(moduleProgress) ?: 0
                    }
                }
                practiceFragment = Part23Fragment.newInstance(
                    CartoonHelper.convertToCartoonBean(result.dialogReadingList),
                    partImg, isFinish == 1
                )
            }
            39 -> {
                practiceFragment = Part39Spoken104Fragment().apply {
                    setData(result, 0)
                    // Part 39 calls back onOptionNext to move to another spoken item.
                    spokenNextracticeListener = this@LearnDetailActivity
                }
            }
        }
        // Attaches the chosen fragment. It gets this activity as completion listener and
        // practiceArguments merged into any arguments it already has, then replaces the container,
        // and the loading view is hidden.
        practiceFragment?.let {
            it.onCompleteListener = this
            (it.arguments ?: Bundle()).apply {
                putParcelable("practiceArguments", createPracticeArguments())
                it.arguments = this
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.practice_container, it)
                .commit()
            findViewById<FrameLayout>(R.id.practice_container).visibility = View.VISIBLE
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        } ?: let {
            showToast("加载题型失败")
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
        }
    }

    /**
     * Second step for OSS-backed parts: type is the subject type of the first item, and data is
     * the full item list handed to the fragment.
     */
    override fun loadOssQuestionSuccess(
        ossData: OssQuestionBean,
        type: Int,
        data: MutableList<ReadsBean>
    ) {
        var practiceFragment: AbstractPracticeFragment? = null
        when (type) {
            16 -> {
                practiceFragment = Part17Type16Fragment().apply {
                    setData(data, ossData, 0)
                }
            }
            17 -> {
                practiceFragment = Part17Type17Fragment().apply {
                    spokenNextracticeListener =this@LearnDetailActivity
                    setData(data, ossData, 0)
                }
            }
            19 -> {
                practiceFragment = Part17Type19Fragment().apply {
                    setData(data, ossData, 0)
                }
            }
            21 -> {
                practiceFragment = Part17Type21Fragment().apply {
                    setData(data, ossData, 0)
                }
            }
            // Subject types 18, 27 and 28 share one fragment, which receives the type to tell them
            // apart.
            28, 27, 18 -> {
                practiceFragment = Part17Type28Fragment().apply {
                    setData(data, ossData, 0, type)
                }
            }
            106, 107 -> {
                practiceFragment = Part20SubjectType106Or107Fragment().apply {
                    // The subject id of the first item is passed as a string, or null when the
                    // list is empty.
                    setData(ossData, data.firstOrNull()?.subjectId?.toString())
                }
            }
            108 -> {
                practiceFragment = Part20SubjectType108Fragment().apply {
                    setData(ossData, data.firstOrNull()?.subjectId?.toString())
                }
            }
            109 -> {
                practiceFragment = Part20SubjectType109Fragment().apply {
                    setData(ossData, data.firstOrNull()?.subjectId?.toString())
                }
            }
        }
        // Unlike the detail path, a new Bundle replaces any arguments the fragment had before
        // practiceArguments is added.
        practiceFragment?.let {
            it.onCompleteListener = this
            Bundle().apply {
                putParcelable("practiceArguments", createPracticeArguments())
                it.arguments = this
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.practice_container, it)
                .commit()
            findViewById<FrameLayout>(R.id.practice_container).visibility = View.VISIBLE
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        } ?: let {
            showToast("加载题型失败")
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
        }
    }

    /**
     * The exception is not shown; the view just switches to the empty state, and a click retries.
     */
    override fun loadOssQuestionFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
    }

    /**
     * Runs after onComplete's submission succeeds. Saved progress of the current fragment is
     * deleted, and an end dialog is shown whose choices arrive in onNext, onAgain or onShare.
     */
    override fun submitResultSuccess(quxueCoin: String?, score: Int, useTime: Long) {
        (supportFragmentManager.findFragmentById(R.id.practice_container) as? AbstractPracticeFragment)?.deleteProgress()
        LoadingDialog.dismiss(supportFragmentManager)
        // The last module, or a missing list, counts as finished. With three modules, progress 2
        // gives 2 >= 2, so it is finished; with no list, 0 >= -1 is also true.
        val isFinished = moduleProgress >= ((arguments?.moduleIdList?.size ?: 0) - 1)
        if (isFinished) {
            LearnTaskUtil.uploadFlowCardNode()
        }
        // The module name is read back from the title, which loadPractice or setTitleContent set.
        val moduleName = findViewById<TextView>(R.id.txt_title).text.toString()
        // The book id decides which end dialog is shown. Both dialogs treat a null or empty coin
        // value as 0.
        if (BookConstant.isNewOriental(mBookId)) {
            NewOrientalLearnEndDialog.show(
                supportFragmentManager,
                score,
                useTime,
                (if (quxueCoin.isNullOrEmpty()) 0 else quxueCoin.toInt()),
                isFinished,
                this
            )
        } else {
            LearnEndDialog.show(
                supportFragmentManager,
                if (quxueCoin.isNullOrEmpty()) 0 else quxueCoin.toInt(),
                moduleName,
                this,
                isFinished
            )
        }
    }

    /**
     * Turns off progress saving on exit and offers a resubmit that cannot be cancelled by tapping
     * outside. The resubmit sends the same result again through onComplete, with its stored
     * averageScore or 0 when result is null.
     */
    override fun submitResultFailed(ex: ApiException, result: PracticeResult?) {
        LoadingDialog.dismiss(supportFragmentManager)
        isCurrentSaveProgress = false
        showToast(ex.message ?: "提交失败")
        AlertDialog.Builder(this)
            .setMessage("结果提交失败，请尝试再次提交结果")
            .setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
            }
            .setPositiveButton("提交") { dialog, which ->
                onComplete(result, result?.averageScore ?: 0)
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Entry point for fragments finishing a practice and for resubmits. The score is written into
     * result before submitting, and a null result is still submitted.
     */
    override fun onComplete(result: PracticeResult?, score: Int) {
        LoadingDialog.show(supportFragmentManager, false)
        result?.apply {
            averageScore = score
        }
        presenter?.submitResult(
            sid,
            mBookId,
            mLevelId,
            mLessonId,
            moduleId,
            partId,
            arguments?.homeworkId,
            arguments?.sectionId?.toString(),
            isBaowei,
            result
        )
    }

    /**
     * Only spoken type 104 with a LearnPracticeResponse result builds a new fragment at
     * currentPosition; any other combination does nothing.
     */
    override fun onOptionNext(result: Any?, currentPosition: Int, spokenType: Int) {
        var practiceFragment: AbstractPracticeFragment? = null
        when (spokenType) {
            104 -> {
                if (result is LearnPracticeResponse)
                    practiceFragment = Part39Spoken104Fragment().apply {
                        spokenNextracticeListener = this@LearnDetailActivity
                        setData(result, currentPosition)
                    }
            }
        }
        // The container is already visible here, so only the fragment is swapped without touching
        // the loading view.
        practiceFragment?.let {
            it.onCompleteListener = this
            (it.arguments ?: Bundle()).apply {
                putParcelable("practiceArguments", createPracticeArguments())
                it.arguments = this
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.practice_container, it)
                .commit()
        }
    }

    /**
     * Closes the page after the last module, otherwise loads the next one. With three modules,
     * progress 2 finishes and progress 1 moves to 2.
     */
    override fun onNext() {
        val size = arguments?.moduleIdList?.size ?: 0
        isCurrentSaveProgress = true
        if (moduleProgress >= (size - 1)) {
            finish()
        } else {
            moduleProgress++
            loadPractice()
        }
    }

    /**
     * Reloads the same module without advancing, and disables saving progress on exit until
     * onNext.
     */
    override fun onAgain() {
        isCurrentSaveProgress = false
        loadPractice()
    }

    /**
     * Builds the share link from the current ids; a missing section id becomes "0".
     */
    override fun onShare() {
        val classId = BaseStudentApplication.appContext.user.classId
        shareBaseUrl = UrlManage.homeworkShareUrl(
            uid,
            classId,
            mLessonId.toString(),
            arguments?.sectionId?.toString() ?: "0",
            mLevelId.toString(),
            mBookId.toString(), mHomeworkId
        )
        val shareTitle =
            BaseStudentApplication.appContext.user.user_name + "巩固练习分享"
        val shareLogo = BaseStudentApplication.appContext.user.getJiGouLogo()
        val content =
            "我分享了在" + BaseStudentApplication.appContext
                .user.schoolName + "的学习成果，快来看看吧"
        ShareDialog.show(supportFragmentManager, shareBaseUrl, shareTitle, shareLogo, content)
    }

    /**
     * A failed OSS request is ignored, and any values stored earlier by loadOssSuccess stay in
     * place.
     */
    override fun loadOssFailed(ex: ApiException) {
    }

    /**
     * Releases the shared VoiceScoreTool instance and stops presenter subscriptions before the
     * base class is destroyed.
     */
    override fun onDestroy() {
        VoiceScoreTool.getInstance().release()
        presenter?.unSubscribe()
        super.onDestroy()
    }

    /**
     * Lets other code change the title; submitResultSuccess later reads this text as the module
     * name.
     */
    fun setTitleContent(title: String?) {
        findViewById<TextView>(R.id.txt_title).text = title
    }

    /**
     * Stores the bucket and object key under the given type, so the calls made with false and true
     * in initData keep separate values.
     */
    override fun loadOssSuccess(ossData: OSSBean, type: Int) {
        SPUtils.getInstance().setOssBucket(ossData.bucket, type)
        SPUtils.getInstance().setOssObjectKey(ossData.objectKey, type)
    }

    /**
     * Recording permission is required before any module loads. When it is missing,
     * EasyPermissions asks for it and answers through onPermissionsGranted or onPermissionsDenied.
     */
    private fun checkPerm() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            loadPractice()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.sl_perm_record_audio_tips),
                REQUEST_AUDIO_PERM,
                Manifest.permission.RECORD_AUDIO
            )
        }
    }

    /**
     * A permanently denied permission opens the app settings dialog, whose return is handled in
     * onActivityResult; an ordinary denial closes the page.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setRationale(R.string.sl_perm_record_audio_tips).build()
                .show()
        } else {
            finish()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        loadPractice()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
                // When the user comes back from settings, the permission is checked again, and
                // loading starts only if it has now been granted. Otherwise the page closes.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                    loadPractice()
                } else {
                    finish()
                }
            }
        }
    }

    companion object {
        private const val TAG = "LearnDetailActivity"
        /**
         * Request code used when asking for the recording permission in checkPerm.
         */
        private const val REQUEST_AUDIO_PERM = 512
    }

}
