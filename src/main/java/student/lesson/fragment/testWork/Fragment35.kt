/*
 * Plays an audio clip, lets the learner judge each listed item, and then submits the choices.
 * setupViews clears mIsNoLoad, wires the audio and NEXT buttons and starts the clip through
 * updateSubjectData. initialized builds Par24Adapter from dataArr, prepares the speaker animation,
 * and seeds one empty answer and one correct answer per item. Each judgement from the adapter
 * arrives in onItemJudgeClick, which stores it, recomputes allScore and enables NEXT once every
 * item is answered. NEXT sends makeJson through mCallBack and releases the shared VoicePlayerTool.
 */
package student.lesson.fragment.testWork

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.sl_fragment_part35.*

import lib.common.utils.VoicePlayerTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.Par24Adapter
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.ButtonUtilTalk

class Fragment35 : BaseTestFragment(), View.OnClickListener, Par24Adapter.OnItemClickLitener {
    override fun getLayoutID() = R.layout.sl_fragment_part35
    private var mIsNoLoad = true

    /**
     * Holds the score from the latest onItemJudgeClick, and makeJson submits it without
     * recomputing.
     */
    var allScore = 0

    private var isTrue = false

    override fun setupViews(view: View) {
        mIsNoLoad = false
        ivAudio24.setOnClickListener(this)
        btn_read_check_04.setOnClickListener(this)
        btn_read_check_04.text = "NEXT"
        rl_answer24.layoutManager = LinearLayoutManager(context)
        rl_answer24.addItemDecoration(SpaceItemDecoration(0, 10))
        updateSubjectData()
    }

    /**
     * Assigned in initialized from the image set on ivAudio24; resetCallBack's callbacks and
     * onPause use it.
     */
    private lateinit var mAudioAnimation: AnimationDrawable

    /**
     * Shares indices with dataArr: userAnswerList starts as one empty string per item, and
     * rightAnswer holds each item's correct answer.
     */
    private val userAnswerList = mutableListOf<String>()
    private val rightAnswer = mutableListOf<String>()

    private lateinit var readJudgeAdapter: Par24Adapter

    override fun initialized() {
        // Skips all setup until setupViews has cleared mIsNoLoad.
        if (mIsNoLoad) return
        readJudgeAdapter = Par24Adapter(mData.subjectInfo.dataArr!!, activity)
        rl_answer24.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)
        readJudgeAdapter.notifyDataSetChanged()

        ivAudio24.setImageResource(R.drawable.sl_anim_voice_play_1)
        // Setting the image first makes the view's drawable the animation that the play callbacks
        // start and stop.
        mAudioAnimation = ivAudio24.drawable as AnimationDrawable
        resetCallBack()

        mData.subjectInfo.dataArr?.also {
            var value = StringBuilder()
            it.forEachIndexed { index,item ->
                userAnswerList.add("")
                value.append("${item.answer}")
                rightAnswer.add("${item.answer}")
                if(index != it.size - 1){
                    value.append(",")
                }
            }
            // The correct answers are shown joined by commas, so items answered "T" and "F" give
            // "T,F" to rightAnswerTips.
            tv_read_answer_04.text = rightAnswerTips(value.toString(),true)
        }

    }

    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        // position is the adapter's item index and indexes userAnswerList directly.
        userAnswerList[position] = checkAnswer
        var isFill = true
        var rightCount = 0
        // Scores only while every answer is filled; stops at the first empty one
        for (index in userAnswerList.indices) {
            if (TextUtils.isEmpty(userAnswerList[index])) {
                isFill = false
                break
            }
            if(rightAnswer.size > index && QuestionTrueOrFalseUtil.checkOneAnswer(rightAnswer[index],mutableListOf(userAnswerList[index]))){
                rightCount += 1
            }
        }
        // Recomputed on every click, so allScore always reflects the latest choices. While any
        // slot is empty, it counts only the items before that slot. Multiplying first gives the
        // full score when every item is right, e.g. score 10 with three items gives 10.
        allScore = mData.score * rightCount / userAnswerList.size
        // NEXT is enabled only when no slot is empty after this click.
        btn_read_check_04.isEnabled = isFill
    }

    private var mVoiceUrl = ""

    /**
     * Unlike initialized, this method does not check mIsNoLoad, so every call replays the clip
     * from mData.
     */
    override fun updateSubjectData() {
        mVoiceUrl = mData.subjectInfo.audio
        playAudio(mVoiceUrl)
    }

    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) { mAudioAnimation.start() }
            override fun onEnd() {
                // When playback ends, the animation stops and shows its first frame again, so the
                // speaker icon returns to rest.
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!) {
            ivAudio24 -> {
                // Registers this fragment's callback again before replaying, so the animation
                // follows this clip.
                resetCallBack()
                playAudio(mVoiceUrl)
            }
            btn_read_check_04 -> {
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) {
                    return;
                }
                mCallBack?.onOptionEnd(-1, makeJson())
                // The player is released only after the result has been handed to mCallBack.
                VoicePlayerTool.getInstance().release()
            }
        }
    }

    private fun makeJson(): JSONObject {
        val sb = java.lang.StringBuilder()
        // Answers are joined in item order, as in "T,F,T".
        userAnswerList.forEachIndexed {index,value ->
            sb.append(value)
            if(index != userAnswerList.size - 1) sb.append(",")
        }
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData.practiceId)
        jsonObject.put("score", mData.score)
        jsonObject.put("practiceType", mData.practiceType)
        jsonObject.put("userSelect", sb.toString())
        jsonObject.put("userScore", allScore)
        return jsonObject
    }

    override fun onPause() {
        super.onPause()
        // Stops only the speaker animation when the fragment pauses; this method does not stop
        // playback.
        mAudioAnimation.stop()
    }

}
