/*
 * Runs one PK quiz round on screen. It loads the question list through PkQuestionPresent and fills
 * in each question's opponent answer and answer time, either from random local values or from a
 * downloaded answer file. Questions are then shown one at a time in a RecyclerView. A
 * RoundProgressBar countdown drives play: each tick sets the player's possible score, reveals the
 * opponent's pick when its recorded time comes, and shows the right answer in the last second.
 * Once both sides have answered, a 1.5 second RxJava timer moves to the next question. After the
 * last question the results are uploaded, and on success a coin dialog and the end dialog follow.
 */
package student.ai.pk.fragment

import android.animation.Animator
import android.animation.AnimatorInflater
import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_start_game.*

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.beans.OSSBean
import lib.student.control.StudentPreferences
import lib.student.dialog.ShareDialog
import lib.student.dialog.TaskFinishDialog
import lib.student.utils.SPUtils

import student.ai.R
import student.ai.pk.activities.FindOpponentActivity
import student.ai.pk.adapter.PkAnswerAdapter
import student.ai.pk.bean.QuestionData
import student.ai.pk.bean.QuestionDetailInfo
import student.ai.pk.bean.QuestionEndData
import student.ai.pk.bean.SimulateOpponentAnswer
import student.ai.pk.bean.SubjectInfo
import student.ai.pk.bean.SubjectOptions
import student.ai.pk.contract.PkQuestionContractView
import student.ai.pk.contract.PkQuestionPresent
import student.ai.pk.dialog.PkEndDialog
import student.ai.pk.view.RoundProgressBar

/**
 * AiPk开始游戏界面
 */
class StartGameFragment : BaseViewFragment(), PkQuestionContractView, VoicePlayerTool.OnPlayCallBack, RoundProgressBar.ProgressChangeListener {


    private var headPath = ""
    private var userName = ""
    private var questionId = ""
    /**
     * When this stays empty, opponent answers are generated locally instead of being downloaded.
     */
    private var opponentAnswerJson = ""
    private var difficulty: Int = 0
    private var batch: Int = 0
    private var homeworkId: Int = 0
    private var classId = ""
    private var bookId = 0
    private var levelId = 0
    private var mSid = ""

    private lateinit var mAdapter: PkAnswerAdapter
    private var mPresent: PkQuestionPresent? = null

    /**
     * Length of each question's countdown. It is also the top score for one question, since the
     * score equals the remaining countdown value.
     */
    private val TOTALDOWNTIMER = 10

    private val mData: MutableList<QuestionDetailInfo> = mutableListOf()
    /**
     * Advanced only by submitQuestionResult; once it reaches mData.size, getCurrentSubjectInfo
     * returns null and showQuestionData does nothing.
     */
    private var currentIndex = 0

    /**
     * Remaining countdown value at the latest tick, used as the score a correct pick earns right
     * now.
     */
    private var mScore: Int = 0
    /**
     * Running totals for both sides; they feed the score bars, the end dialog and the win flag
     * sent on submit.
     */
    private var mMyScoreProgress = 0
    private var mOppontentScoreProgress = 0

    private var animatorAddScore: Animator? = null
    private var mVoicePlayAnim: AnimationDrawable? = null

    /**
     * Both flags are reset for every question; the next step is taken when both are true.
     */
    private var isMyAlreadySelectAnswer = false
    private var isOpponentAlreadySelectAnswer = false

    private var disposable: Disposable? = null

    /**
     * True while stem audio plays; option clicks are refused and the delayed advance is skipped
     * until it clears.
     */
    private var isCurrentPlayerVoice = false
    private var isShowOpponentAnswer = false
    /**
     * Guards against uploading results twice when both the timer path and the progress-finish path
     * reach the end.
     */
    private var isSubmitResult = false

    private var preferences: StudentPreferences? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_start_game
    }

    /**
     * Order matters: arguments are read first so questionId is known, the list is prepared before
     * any data can arrive, and the OSS configuration request is sent before the question request.
     */
    override fun initData() {
        arguments?.apply {
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null, so nullable newInstance values such as classId end up as "".
            headPath = getString(EXTRA_HEAD_PATH, "")
            userName = getString(EXTRA_USER_NAME, "")
            questionId = getString(EXTRA_QUESTION_ID, "")
            opponentAnswerJson = getString(EXTRA_OPPONENT_ANSWER_JSON, "")
            difficulty = getInt(EXTRA_DIFFICULTY, 0)
            batch = getInt(EXTRA_BATCH, 0)
            homeworkId = getInt(EXTRA_HOMEWORKID, 0)
            classId = getString(EXTRA_CLASSID, "")
            bookId = getInt(EXTRA_BOOKID, 0)
            levelId = getInt(EXTRA_LEVELID, 0)
        }
        mSid = BaseStudentApplication.appContext.user.getUserId()

        initRecycleView()

        mPresent = PkQuestionPresent(this)
        mPresent?.getOssButterData(mSid)
        showLoading()
        mPresent?.getPkQuestionData(mSid, questionId)
    }

    override fun initListener() {
        // This fragment acts as both the countdown listener and the audio callback;
        // VoicePlayerTool is a shared instance, so the registration replaces any earlier callback.
        pb_down_time.setProgressChangeListener(this)
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        iv_pk_back.setOnClickListener(this)
    }

    override fun initView() {
        activity?.let {
            preferences = StudentPreferences(it)

            tv_my_username.text = preferences?.user_name
            LoadTool.loadCirclePicture1(it, preferences?.userAvatar, iv_my_head_ready, 0f, 0)

            tv_opponent_username.text = userName
            LoadTool.loadCirclePicture1(it, headPath, iv_opponent_head_ready, 0f, 0)
        }
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.iv_pk_back -> {
                (activity as FindOpponentActivity).showExitDialog()
            }
        }
    }

    private fun initRecycleView() {
        mAdapter = PkAnswerAdapter(null)
        rv_answer.layoutManager = LinearLayoutManager(activity)
        rv_answer.adapter = mAdapter

        // Handles the player's pick: it records time and choice on the current question and scores
        // a correct pick at once. The right answer is revealed only if the opponent has already
        // answered; otherwise the opponent tick does that later.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (isCurrentPlayerVoice) {
                showToast("别着急，音频播放完就可以选择啦", 1500)
                return@setOnItemClickListener
            }

            if (isMyAlreadySelectAnswer) {
                return@setOnItemClickListener
            }

            isMyAlreadySelectAnswer = true
            isShowOpponentAnswer = true
            val option = adapter.getItem(position) as SubjectOptions

            val currentSubjectInfo = getCurrentSubjectInfo()

            // Time used is the elapsed part of the countdown, e.g. a pick while the label shows 7
            // stores 10 - 7 = 3 seconds and, if correct, scores 7.
            currentSubjectInfo?.currentUserTime = TOTALDOWNTIMER - mScore
            currentSubjectInfo?.currentSelectAnswerId = option.id

            //如果选择的答案正确
            if (option.id == currentSubjectInfo?.answer) {
                option.myStatus = 1
                currentSubjectInfo.currentScore = mScore

                startAddScoreAnimation(tv_my_add_score)
                mMyScoreProgress += mScore
                updateScoreAndProgress(tv_my_add_score, tv_my_total_score, pb_my_score, mMyScoreProgress)
            } else {
                option.myStatus = 2
            }

            //若对手也回答了问题,则直接等待时间结束显示结果,继续下一题

            //若对手没有回答问题,则只刷新自己的选择结果
            if (isOpponentAlreadySelectAnswer) {
                // The opponent already answered, so the right option is marked now and the 1.5
                // second advance starts.
                for (pksubjectOption in currentSubjectInfo!!.options) {
                    if (currentSubjectInfo.answer == pksubjectOption.id) {
                        pksubjectOption.currentRightAnswer = 1
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()

                startDownTime()
            } else {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns null when the index has moved past the list, which happens after the final question.
     */
    private fun getCurrentSubjectInfo(): SubjectInfo? {
        return if (currentIndex < mData.size) {
            val detailInfo = mData[currentIndex]
            detailInfo.subjectInfo
        } else {
            null
        }
    }

    /**
     * 成功:OSS获取配置信息
     */
    override fun loadOssSuccess(ossData: OSSBean, type: Int) {
        // Stores the bucket and object key per type in SPUtils for later OSS access.
        SPUtils.getInstance().setOssBucket(ossData.bucket, type)
        SPUtils.getInstance().setOssObjectKey(ossData.objectKey, type)
    }

    /**
     * 失败:OSS获取配置信息
     */
    override fun loadOssFailed(ex: ApiException) {
        showToast("oss失败")
    }

    /**
     * 成功:获取题目数据
     */
    override fun onQuestionSuccess(data: QuestionData) {
        // An empty list returns early, so no question is ever shown.
        if (data.aiPkSubjectContentList.size <= 0) {
            return
        }
        mData.addAll(data.aiPkSubjectContentList)
        //模拟匹配到的学生，自己本地生成答案
        if (opponentAnswerJson.isEmpty()) {
            dismissLoading()
            mData.forEach {
                //本地0-3随机数生成单个选项,产生答案
                it.subjectInfo.pkerAnswer = getRandom(4)
                //本地随机生成在0-10之间的做题时间
                it.subjectInfo.pkerUsedTime = getRandom(11)
                //生成自己默认使用10秒时间
                it.subjectInfo.currentUserTime = TOTALDOWNTIMER
            }

            showQuestionData()
        } else {
            // If the fragment is already detached, nothing is downloaded.
            mPresent?.downloadAnswerFromOss(activity ?: return, opponentAnswerJson)
        }
    }

    /**
     * 失败:获取题目数据
     */
    override fun onQuestionFailure(exception: ApiException) {
        isSubmitResult = false
        dismissLoading()
        showToast("失败")
    }

    /**
     * 成功:下载模拟对手的答案
     */
    override fun loadOssAnswerSuccess(data: List<SimulateOpponentAnswer>) {
        dismissLoading()

        val size = mData.size

        // Answers are matched to questions by position, so the downloaded list is expected to be
        // in question order and at least as long as mData.
        for (index in 0 until size) {
            mData[index].subjectInfo.pkerAnswer = data[index].pkerAnswer
            mData[index].subjectInfo.pkerUsedTime = data[index].pkerUsedTime
            mData[index].subjectInfo.currentUserTime = TOTALDOWNTIMER
        }

        showQuestionData()
    }

    /**
     * 失败:下载模拟真人答案
     */
    override fun loadOssAnswerFailed(ex: ApiException) {
        dismissLoading()
        // The toast is posted to the main thread whichever thread delivers this callback.
        activity?.runOnUiThread {
            showToast("下载失败")
        }
    }

    /**
     * 失败:上传文件到OSS
     */
    override fun uploadOssFailed(ex: ApiException) {
        dismissLoading()
        activity?.runOnUiThread {
            showToast("上传失败")
        }
    }

    /**
     * 成功 提交成绩结果
     */
    override fun onSubmitSuccess(data: QuestionEndData) {
        dismissLoading()

        // When coins were earned, the coin dialog comes first and the result dialog opens only
        // from its next action; otherwise the result dialog opens directly.
        if (data.quxueCoin > 0) {
            TaskFinishDialog.show(childFragmentManager, TaskFinishDialog.TASK_PK, data.allCoin, data.quxueCoin, object : TaskFinishDialog.Callback {
                override fun onDismiss() {

                }

                override fun onNextAction() {
                    showPkResultDialog(data.studentDetailId)
                }
            })

        } else {
            showPkResultDialog(data.studentDetailId)
        }
    }

    private fun showPkResultDialog(studentDetailId: String) {
        // Shows the opponent's head and name with both final totals.
        val endDialog = PkEndDialog.newInstance(headPath, userName, mMyScoreProgress, mOppontentScoreProgress)
        endDialog.setOnEndListener(object : PkEndDialog.OnEndListener {
            override fun onClose() {
                // Closing reports RESULT_OK to the caller, while a new challenge finishes without
                // setting a result.
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.finish()
            }

            override fun onShareGoodFriend() {
                // The share link carries the user's uid and this round's studentDetailId.
                val shareUrl = "http://share.example/aiPkShare?uid=${BaseStudentApplication.appContext.user.uid}&studentDetailId=$studentDetailId"
                val logoUrl = BaseStudentApplication.appContext.user.jiGouLogo
                val shareTitle = "${preferences?.user_name} 的PK分享"
                val shareDescription = "我在${preferences?.schoolName}玩了英语PK，快来围观吧"
                ShareDialog.show(activity!!.supportFragmentManager, shareUrl, shareTitle, logoUrl, shareDescription)
            }

            override fun onAgainChallenge() {
                activity!!.finish()
            }
        })

        activity?.supportFragmentManager?.let {
            endDialog.showDialog(it)
        }
    }

    /**
     * 失败:提交答案结果
     */
    override fun onSubmitFailure(exception: ApiException) {
        dismissLoading()
        showToast("失败")
    }

    /**
     * Called for each new question; the early return makes calls after the last question harmless.
     */
    private fun showQuestionData() {
        if (currentIndex >= mData.size) {
            return
        }

        isMyAlreadySelectAnswer = false
        isOpponentAlreadySelectAnswer = false
        isShowOpponentAnswer = false
        tv_topic_num.text = "${currentIndex + 1}/${mData.size}"
        val data = mData[currentIndex]
        showQuestionContent(data)
        // The adapter receives this question's option objects, so status flags set on them during
        // play persist in mData.
        mAdapter.setNewInstance(data.subjectInfo.options)
    }

    private fun showQuestionContent(data: QuestionDetailInfo?) {

        if (data == null) {
            return
        }

        val info = data.subjectInfo

        if (TextUtils.isEmpty(info.stems)) {
            tv_show_text.visibility = View.GONE
        } else {
            tv_show_text.visibility = View.VISIBLE
            // An "@" in the stem text marks a line break.
            tv_show_text.text = handleTextLineFeed(info.stems)
        }

        // Without audio the countdown starts immediately; with audio the label shows the full
        // time, clicks are blocked and the countdown is started from onEnd or onErr.
        if (TextUtils.isEmpty(info.stemsAudio)) {
            iv_play_voice.visibility = View.GONE
            startQuestionDownTime()
        } else {
            tv_down_time.text = TOTALDOWNTIMER.toString()
            iv_play_voice.visibility = View.VISIBLE
            isCurrentPlayerVoice = true
            playAudio(info.stemsAudio)
        }

        if (TextUtils.isEmpty(info.stemsImage)) {
            tv_show_picture.visibility = View.GONE
        } else {
            tv_show_picture.visibility = View.VISIBLE
            ImageLoader.loadCornerImage(activity, tv_show_picture, info.stemsImage, 20f, R.drawable.shape_rec_default_conner_27)
        }
    }

    private fun startQuestionDownTime() {
        // The null check covers a view that may already be gone when an audio callback arrives.
        if (pb_down_time != null) {
            pb_down_time.visibility = View.VISIBLE
            pb_down_time.start()
        }
    }

    private fun updateScoreAndProgress(addScoreView: TextView, totalScoreView: TextView, pbScore: ProgressBar, totalScore: Int) {
        addScoreView.visibility = View.VISIBLE
        // The "+N" label always shows mScore. For the opponent this matches the points added,
        // because both equal 10 - progress at the same tick.
        addScoreView.text = "+$mScore"
        totalScoreView.text = "$totalScore"
        pbScore.progress = totalScore
    }

    private fun handleTextLineFeed(text: String): String {
        return text.replace("@", "\n")
    }

    private fun getRandom(value: Int): Int {
        // Returns 0 up to value - 1, e.g. getRandom(11) yields 0 to 10.
        return (Math.random() * value).toInt()
    }

    /**
     * 进度条完成回调
     */
    override fun onProgressFinish() {
        // The countdown ran out: a pending delayed advance is cancelled and the next question
        // shown, unless this was the last question, which is submitted instead.
        if (!submitQuestionResult()) {
            stopDownTime()
            showQuestionData()
        }
    }

    override fun onProgressChanged(progress: Int) {
        //自己当前做题时间，和得分
        mScore = TOTALDOWNTIMER - progress
        tv_down_time.text = "${TOTALDOWNTIMER - progress}"

        if (mData.size <= 0) {
            return
        }

        showOpponentAnswerResult(TOTALDOWNTIMER - progress)
    }

    private fun showOpponentAnswerResult(currentProgress: Int) {
        val currentSubjectInfo = getCurrentSubjectInfo()
        //无效题和无效答案
        if (currentSubjectInfo == null || currentSubjectInfo.pkerAnswer <= 0) {
            lastOneSecondNotify(currentProgress, currentSubjectInfo)
            return
        } else {
            //判断当前的时间是否是对手使用的时间
            if (currentProgress == TOTALDOWNTIMER - currentSubjectInfo.pkerUsedTime) {
                //如果对手已经显示了答案，则不处理直接跳过
                if (isOpponentAlreadySelectAnswer) {
                    return
                }

                isOpponentAlreadySelectAnswer = true

                val options = mAdapter.currentOptionsData

                if (currentSubjectInfo.pkerAnswer == currentSubjectInfo.answer) {
                    for (option in options) {
                        if (currentSubjectInfo.pkerAnswer == option.id) {
                            option.opponentStatus = 1

                            startAddScoreAnimation(tv_opponent_add_score)
                            mOppontentScoreProgress += currentProgress

                            updateScoreAndProgress(tv_opponent_add_score, tv_opponent_total_score, pb_opponent_score, mOppontentScoreProgress)
                            break
                        }
                    }
                } else {
                    //答案不大于0表示没有选中答案
                    if (currentSubjectInfo.pkerAnswer > 0) {
                        for (option in options) {
                            if (currentSubjectInfo.pkerAnswer == option.id) {
                                option.opponentStatus = 2
                                break
                            }
                        }
                    }
                }

                //当前自己已经选择了答案,显示正确答案
                if (isMyAlreadySelectAnswer) {
                    for (option in options) {
                        if (currentSubjectInfo.answer == option.id) {
                            option.currentRightAnswer = 1
                            break
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    startDownTime()
                } else {
                    lastOneSecondNotify(currentProgress, currentSubjectInfo)
                }

            } else {
                // Once the player has answered, the last-second reveal is left to the opponent
                // tick.
                if (!isMyAlreadySelectAnswer) {
                    lastOneSecondNotify(currentProgress, currentSubjectInfo)
                }
            }
        }

    }

    private fun lastOneSecondNotify(progress: Int, subjectInfo: SubjectInfo?) {
        //剩余1秒时通知一次
        if (progress == 1) {
            for (option in mAdapter.currentOptionsData) {
                if (subjectInfo != null) {
                    if (subjectInfo.answer == option.id) {
                        option.currentRightAnswer = 1
                        break
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        } else {
            return
        }
    }

    override fun onStart(voiceDuration4NS: Int) {
        val drawable = startVoiceAnimation()
        iv_play_voice.setImageDrawable(drawable)
        drawable.start()
    }

    override fun onPause(mPlayState: Int) {
        // The qualified call forwards to the callback interface's onPause(Int), not the fragment's
        // lifecycle onPause.
        super<VoicePlayerTool.OnPlayCallBack>.onPause(mPlayState)
    }

    override fun updateProgress(time: Int) {
        super.updateProgress(time)
    }

    /**
     * An audio error is handled like the end of the audio, so the question stays playable without
     * its sound.
     */
    override fun onErr(hint: String) {
        super.onErr(hint)
        isCurrentPlayerVoice = false
        stopVoiceAnimation()
        startQuestionDownTime()
    }

    override fun onEnd() {
        isCurrentPlayerVoice = false
        stopVoiceAnimation()
        startQuestionDownTime()
    }

    private fun stopPlayAudio() {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    private fun playAudio(path: String?) {
        if (path == null) {
            return
        }
        // Any audio still playing is stopped first, so only one stem plays.
        stopPlayAudio()
        VoicePlayerTool.getInstance().playNetVoice(path, mContext)
    }

    private fun startAddScoreAnimation(addScoreView: TextView) {
        // A new animator is inflated per score event; the field keeps only the latest, which
        // onDestroyView cancels.
        animatorAddScore = AnimatorInflater.loadAnimator(activity, R.animator.pk_match_add_score)
        animatorAddScore?.setTarget(addScoreView)
        animatorAddScore?.start()
    }

    private fun stopAddScoreAnimation() {
        if (animatorAddScore != null) {
            animatorAddScore?.cancel()
            animatorAddScore = null
        }
    }

    /**
     * Builds a three-frame loop of 200 ms per frame and shows the third frame first.
     * stopVoiceAnimation returns to that same frame, so the idle and start icons match.
     */
    private fun startVoiceAnimation(): AnimationDrawable {

        if (mVoicePlayAnim != null) {
            mVoicePlayAnim?.stop()
            mVoicePlayAnim = null
        }

        val animationDrawable = AnimationDrawable()

        animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_one), 200)
        animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_two), 200)
        animationDrawable.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_orange_frame_three), 200)

        mVoicePlayAnim = animationDrawable
        mVoicePlayAnim!!.selectDrawable(2)
        return mVoicePlayAnim!!
    }

    private fun stopVoiceAnimation() {
        if (mVoicePlayAnim != null) {
            mVoicePlayAnim!!.selectDrawable(2)
            mVoicePlayAnim!!.stop()
        }
    }

    /**
     * Freezes the countdown and sets the label to 0, then advances after 1.5 seconds on the main
     * thread. The advance is skipped if the label was meanwhile set to a non-zero value, or if
     * audio is playing.
     */
    private fun startDownTime() {
        pb_down_time.stopProgress()
        pb_down_time.visibility = View.GONE
        tv_down_time.text = "0"
        disposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    stopDownTime()
                    if (tv_down_time.text.trim().toString().toInt() <= 0) {
                        if (!isCurrentPlayerVoice) {
                            if (!submitQuestionResult()) {
                                showQuestionData()
                            }
                        }
                    }
                }.subscribe()
    }

    /**
     * Clears the pending delayed advance so a late timer cannot skip an extra question.
     */
    private fun stopDownTime() {
        if (disposable != null) {
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
                disposable = null
            }
        }
    }

    /**
     * 判断用户做的是不是最后一题，如果是则提交结果
     */
    private fun submitQuestionResult(): Boolean {
        // The index is advanced before the check, so the return value reports whether the question
        // just finished was the last one.
        currentIndex++

        if (currentIndex >= mData.size) {
            pb_down_time.stopProgress()
            showLoading()

            if (isSubmitResult) {
                return true
            }
            isSubmitResult = true
            mPresent?.let {
                if (context == null) {
                    return false
                }
                // The win flag is 1 only when the player's total is strictly higher; a tie sends
                // 2.
                it.uploadAudioFile(context!!, mSid, homeworkId, classId, bookId, levelId, difficulty, batch, mData, if (mMyScoreProgress > mOppontentScoreProgress) 1 else 2)
            }
            // True tells callers not to show another question.
            return true
        } else {
            return false
        }
    }

    /**
     * Cancels animation, timer, audio and countdown so nothing fires into a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopAddScoreAnimation()
        stopDownTime()
        VoicePlayerTool.getInstance().release()
        if (pb_down_time != null) {
            pb_down_time.stopProgress()
        }
    }

    companion object {
        private const val EXTRA_HEAD_PATH = "extra_head_path"
        private const val EXTRA_USER_NAME = "extra_user_name"
        private const val EXTRA_QUESTION_ID = "extra_question_id"
        private const val EXTRA_OPPONENT_ANSWER_JSON = "extra_opponent_answer_json"
        private const val EXTRA_DIFFICULTY = "extra_difficulty"
        private const val EXTRA_BATCH = "extra_batch"
        private const val EXTRA_HOMEWORKID = "extra_homeworkId"
        private const val EXTRA_CLASSID = "extra_classId"
        private const val EXTRA_BOOKID = "extra_bookId"
        private const val EXTRA_LEVELID = "extra_levelId"

        /**
         * Packs the matched opponent and round settings into the arguments that initData reads
         * back.
         */
        fun newInstance(headPath: String, userName: String, questionId: String?, pkStudentAnswerJson: String, batch: Int, difficulty: Int, homeworkId: Int, classId: String?, bookId: Int, levelId: Int): StartGameFragment {
            val fragment = StartGameFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_HEAD_PATH, headPath)
            bundle.putString(EXTRA_USER_NAME, userName)
            bundle.putString(EXTRA_QUESTION_ID, questionId)
            bundle.putString(EXTRA_OPPONENT_ANSWER_JSON, pkStudentAnswerJson)
            bundle.putInt(EXTRA_DIFFICULTY, difficulty)
            bundle.putInt(EXTRA_BATCH, batch)
            bundle.putInt(EXTRA_HOMEWORKID, homeworkId)
            bundle.putString(EXTRA_CLASSID, classId)
            bundle.putInt(EXTRA_BOOKID, bookId)
            bundle.putInt(EXTRA_LEVELID, levelId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
