/*
 * Runs a two-choice picture quiz over a list of sentence practice items, one item at a time, and
 * can resume from a saved PracticeResult. showWordPractice draws the item at currentLearnIndex:
 * type 1 shows the stem as text and type 2 plays it as audio. Tapping a choice goes through
 * checkItem to updateChooseResultStatus. That method records the result, the id and the answer,
 * then waits one second and either shows the next item or submits. The result, id and answer lists
 * grow together, and getPracticeResultProgress turns them into a score. VoicePlayerTool callbacks
 * start and stop the speaker animation.
 */
package student.lesson.v2.learn.practice.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.sl_fragment_part_2_v2.*
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.SentencePracticeItem
import student.lesson.v2.learn.practice.bean.UserAnswer

class Part2Fragment : AbstractPracticeFragment(), VoicePlayerTool.OnPlayCallBack {

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_2_v2
    }

    companion object {

        /**
         * The listener is registered before the fragment is shown, the items are copied into a new
         * list and appended to mData, and the arguments are stored under "practiceArguments".
         */
        fun newInstance(wordPracticeList: List<SentencePracticeItem>, onCompleteListener: OnCompleteListener?, practiceArguments: PracticeArguments?) =
                Part2Fragment().apply {
                    onCompleteListener?.let {
                        setOnCompleteListener(it)
                    }
                    setData(java.util.ArrayList(wordPracticeList))
                    val bundle = Bundle()
                    bundle.putParcelable("practiceArguments", practiceArguments)
                    arguments = bundle
                }
    }

    /**
     * Assigned only in playAudio, so onStart and onEnd rely on playAudio having run at least once
     * before the player calls back.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Index into mData of the item on screen; after a resume it also equals the number of items
     * already answered.
     */
    private var currentLearnIndex = 0
    /**
     * Seconds from an earlier session, added to this session's elapsed seconds in
     * getPracticeResultProgress.
     */
    private var lastLearnTime: Long = 0
    /**
     * True only for audio-type items; playAudio returns at once when it is false, so tapping the
     * speaker on a text item does nothing.
     */
    private var mIsPlaying = false
    private var mData = java.util.ArrayList<SentencePracticeItem>()
    private var mStartTime: Long = 0
    private var currWordPractice: SentencePracticeItem? = null
    /**
     * mResultList, mPracticeIdList and answerList each get one entry per answered item.
     */
    private val mResultList = mutableListOf<String>()
    private val mPracticeIdList = mutableListOf<String>()
    private val answerList = mutableListOf<UserAnswer>()
    private var mNextDisposable: Disposable? = null

    override fun initData() {
        super.initData()
        val practiceResult = practiceResult
        practiceResult?.let {
            // Resuming with 3 saved ids starts the display at the fourth item, skipping the ones
            // already answered.
            currentLearnIndex = practiceResult.practiceIds?.size ?: 0
            lastLearnTime = practiceResult.learnTime
            // A saved result must carry both practiceIds and results.
            mPracticeIdList.addAll(practiceResult.practiceIds!!)
            mResultList.addAll(practiceResult.results!!)
            practiceResult.userAnswerList?.apply { answerList.addAll(this) }
        }
    }

    override fun initView() {
        mStartTime = System.currentTimeMillis()
        showWordPractice()
    }

    override fun initListener() {
        llChoose1.setOnClickListener(this)
        llChoose2.setOnClickListener(this)
        ivAudio.setOnClickListener(this)
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
    }

    fun setData(data: java.util.ArrayList<SentencePracticeItem>) {
        mData.addAll(data)
    }


    override fun getPracticeResultProgress(): PracticeResult? {
        // Returns null until the index has moved past at least one item, either by resuming or by
        // the timer firing after the first answer.
        if (currentLearnIndex <= 0) {
            return null
        }
        // For example, 90,000 ms on screen plus a saved 30 gives 120 seconds.
        val learnTime = (System.currentTimeMillis() - mStartTime) / 1000 + lastLearnTime
        // Every item is worth an equal share of 100: with 3 items and 2 answered correctly, 2 ×
        // 33.33 = 66.67, which toInt truncates to 66.
        val itemScore = 100.0 / mData.size
        var averageScore = 0.0
        for (result in mResultList) {
            if ("1" == result) {
                averageScore += itemScore
            }
        }
        val practiceResult = PracticeResult(learnTime, mResultList, null, null, mPracticeIdList, null)
        practiceResult.averageScore = averageScore.toInt()
        practiceResult.userAnswerList = answerList
        return practiceResult
    }

    private fun learnEnd() {
        submitResult(getPracticeResultProgress())
    }

    /**
     * 显示词汇练习
     */
    private fun showWordPractice() {
        // Once the index passes the last item, the quiz submits instead of drawing.
        val size = mData.size
        if (currentLearnIndex < size) {
            val item = mData[currentLearnIndex]
            currPracticeId = item.practiceId
            currWordPractice = item
            // The page label is 1-based, so index 1 of 5 shows "2/5".
            tvPage.text = "${currentLearnIndex + 1}/$size"
            val options = item.options ?: mutableListOf()
            val ivChooseImgArray = arrayOf(ivChooseImg1, ivChooseImg2).toMutableList()
            val ivBooleanImgArray = arrayOf(ivBooleanImg1, ivBooleanImg2).toMutableList()
            // Only two slots exist, so any options beyond the second are never shown. A slot with
            // no option keeps its previous image.
            for (i in 0 until ivChooseImgArray.size) {
                if (options.size > i) {
                    LoadTool.loadCirclePicture(mContext, options[i].option, ivChooseImgArray[i], 32f, R.drawable.sl_bg_img_loadding)
                }
                val optionsItem = options.getOrNull(i)
                val imageView = ivBooleanImgArray[i]
                // Each slot's tick or cross is decided now by comparing its wordId with the answer
                // parsed as an Int, then hidden until a choice is made.
                imageView.setImageResource(
                        if (optionsItem?.wordId == item.answer?.toInt()) {
                            R.drawable.sl_icon_learn_true
                        } else {
                            R.drawable.sl_icon_learn_false
                        }
                )
                imageView.visibility = View.GONE
            }
            // Any other practice type leaves the stem and speaker visibility as the previous item
            // left them.
            when (item.practiceType) {
                1 -> {
                    tvStems.visibility = View.VISIBLE
                    tvStems.text = item.stems
                    ivAudio.visibility = View.GONE
                    mIsPlaying = false
                }
                2 -> {
                    tvStems.visibility = View.GONE
                    mIsPlaying = true
                    ivAudio.visibility = View.VISIBLE
                    playAudio()
                }
            }

            // Re-enables the choices that updateChooseResultStatus disabled for the previous item.
            llChoose1.isEnabled = true
            llChoose2.isEnabled = true
        } else {
            learnEnd()
        }
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.llChoose1 -> {
                // A choice is ignored while the voice player is still playing, so the learner has
                // to hear the audio out.
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return
                }
                checkItem(0)
            }
            R.id.llChoose2 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return
                }
                checkItem(1)
            }
            R.id.ivAudio -> playAudio()
            else -> {
            }
        }
    }

    override fun onStart(voiceDuration4NS: Int) {
        mAudioAnimation.start()
    }

    override fun onEnd() {
        mAudioAnimation.stop()
        //默认播放第一帧
        mAudioAnimation.selectDrawable(0)
        ivAudio.setImageResource(R.drawable.sl_learnplay_audio)
    }

    /**
     * The icon is reset to the animation drawable on every call, so a fresh AnimationDrawable is
     * captured before the inherited playAudio overload speaks the stem.
     */
    private fun playAudio() {
        if (!mIsPlaying) return
        //设置播放时的动画
        ivAudio.setImageResource(R.drawable.sl_part3_audio_anim)
        mAudioAnimation = ivAudio.drawable as AnimationDrawable
        mAudioAnimation.start()
        playAudio(currWordPractice?.stems)
    }

    /**
     * 选择正确答案
     */
    private fun checkItem(imagePosition: Int) {
        // If options is null or the position is out of range, nothing is recorded and the item
        // does not advance.
        val options = currWordPractice?.options
        if (options != null) {
            if (options.size > imagePosition) {
                updateChooseResultStatus(imagePosition, options[imagePosition].wordId == currWordPractice?.answer?.toInt())
            }
        }
    }

    /**
     * 修改展示结果
     */
    private fun updateChooseResultStatus(index: Int, isTrue: Boolean) {
        val ivChooseImgArray = arrayOf(ivBooleanImg1, ivBooleanImg2).toMutableList()

        // Because the marks were set in advance, a wrong pick reveals both marks, showing which
        // one was right; a correct pick shows only its tick.
        if (isTrue) {
            ivChooseImgArray[index].visibility = View.VISIBLE
        } else {
            ivChooseImgArray.forEach {
                it.visibility = View.VISIBLE
            }
        }

        // The choices are disabled so that a second tap cannot record another answer for the same
        // item during the one-second wait.
        llChoose1.isEnabled = false
        llChoose2.isEnabled = false

        // 添加结果到结果list中
        mResultList.add(isTrue.toInt().toString())
        val practiceId = currWordPractice?.practiceId
        // A null id is stored here as "null", while the UserAnswer below falls back to 0.
        mPracticeIdList.add(currWordPractice?.practiceId.toString())
        // This is the first option whose wordId differs from the answer, whichever option was
        // tapped, or 0 if every option matches.
        val wrongWordId = currWordPractice?.options?.firstOrNull {
            it.wordId != currWordPractice?.answer?.toInt()
        }?.wordId ?: 0
        val userAnswer = UserAnswer.createUserAnswer(practiceId
                ?: 0, AnswerItem(wrongWordId.toString(), isTrue.toInt()).apply {
            practiceType = currWordPractice?.practiceType ?: 1
        })
        answerList.add(userAnswer)
        LearnChooseTool.getInstance().playResultVoice(activity, isTrue)

        // The one-second delay leaves the mark visible and the result voice audible. The
        // disposable is kept so onDestroyView can cancel a pending advance.
        mNextDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    currentLearnIndex++
                    if (currentLearnIndex >= mData.size) {
                        learnEnd()
                    } else {
                        showWordPractice()
                    }
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending advance so it cannot touch the destroyed views, then releases the
        // shared voice player.
        mNextDisposable?.dispose()
        VoicePlayerTool.getInstance().release()
    }
}
