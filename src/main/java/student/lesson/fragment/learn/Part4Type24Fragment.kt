/*
 * Runs a listening question in which the student picks answers for several listed items and then
 * checks them. updateSubjectData builds the list adapter, plays the question audio and joins every
 * item's answer into rightAnswer. Each pick in the adapter rebuilds userAnswerList and enables the
 * button once enough answers exist. The button then works in two stages: "CHECK" grades and
 * reveals the answer, and "NEXT" releases audio and reports the result to mCallBack. mIsNoLoad
 * keeps updateSubjectData from touching views before setupViews has run.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.sl_fragment_part_4_24.*

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.Part4Type24Adapter
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.LearnChooseTool

class Part4Type24Fragment : BasePart4Fragment(), View.OnClickListener, Part4Type24Adapter.OnItemClickLitener {

    override fun getLayoutID(): Int = R.layout.sl_fragment_part_4_24

    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Stays true until setupViews runs, so an early updateSubjectData call returns without
     * touching unbound views.
     */
    private var mIsNoLoad = true
    private var mVoiceUrl = ""
    /**
     * Set once NEXT has reported the result, so further button clicks do nothing until
     * updateSubjectData resets it.
     */
    private var hasChoice = false
    private var isTrue = false
    /**
     * Comma-joined answers of every dataArr item; for example, three items with answers A, B and C
     * give "A,B,C", so three selections are required.
     */
    private var rightAnswer: String? = null


    private lateinit var readJudgeAdapter: Part4Type24Adapter
    private val userAnswerList: MutableList<String> = mutableListOf()

    override fun setupViews(view: View?) {

        mIsNoLoad = false
        ivAudio24.setOnClickListener(this)
        btn_read_check_04.setOnClickListener(this)

        rl_answer24.layoutManager = LinearLayoutManager(context)
        rl_answer24.addItemDecoration(SpaceItemDecoration(0, 10))

        updateSubjectData()
    }

    /**
     * Ties the shared player's start and end to the speaker animation; on end it rewinds to frame
     * 0 so the icon rests in its idle look. It relies on mAudioAnimation having been assigned by
     * updateSubjectData.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }
        })
    }

    /**收集已选答案，答满后启用检查按钮*/
    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        // Rebuilt from scratch on every click from the adapter's current state, so answers the
        // student has changed do not linger.
        userAnswerList.clear()
        val userAnswer = readJudgeAdapter.getUserAnswer()
        // Walks every key of the adapter's answer collection and flattens each entry's list in key
        // order.
        for (i in 0 until userAnswer.size()) {
            userAnswer.get(userAnswer.keyAt(i))?.run {
                for (j in 0 until this.size()) {
                    userAnswerList.add(this[j])
                }
            }
        }
        // For example, with rightAnswer "A,B,C" the button enables at three or more collected
        // answers; a null rightAnswer gives 0, which enables it at once.
        btn_read_check_04.isEnabled = userAnswerList.size >= rightAnswer?.split(",")?.size ?: 0
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }
        // A fresh adapter per load discards the previous question's selections.
        readJudgeAdapter = Part4Type24Adapter(mData.dataArr!!, activity)

        btn_read_check_04.isEnabled = false
        btn_read_check_04.text = "CHECK"
        isTrue = false
        hasChoice = false
        rl_answer24.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this@Part4Type24Fragment)
        readJudgeAdapter.notifyDataSetChanged()

        ivAudio24.setImageResource(R.drawable.sl_anim_voice_play_1)
        // Read after setImageResource so the animation belongs to the newly set drawable.
        mAudioAnimation = ivAudio24.drawable as AnimationDrawable
        mVoiceUrl = mData.audio.toString()
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

        val answers = mData.dataArr
        if (answers != null) {
            val rightAnswerStringBuild = StringBuilder()
            for ((index, answer) in answers.withIndex()) {
                rightAnswerStringBuild.append(answer.answer)
                // Adds a separator after every item except the last, so there is no trailing
                // comma.
                if (index != (answers.size - 1)) rightAnswerStringBuild.append(",")
            }
            rightAnswer = rightAnswerStringBuild.toString()
            tv_read_answer_04.text = rightAnswerTips(rightAnswer, true)
            // The correct answer stays hidden until the CHECK stage shows it.
            ll_read_answer_04.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v) {
            ivAudio24 -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            btn_read_check_04 -> {
                if (hasChoice) return
                // The button text doubles as the stage flag: "CHECK" means not yet graded, and
                // anything else is treated as the NEXT stage.
                if ("CHECK" == btn_read_check_04.text) {
                    ll_read_answer_04.visibility = View.VISIBLE
                    btn_read_check_04.text = "NEXT"
                    //判断是否全部答对
                    isTrue = QuestionTrueOrFalseUtil.checkOneAnswer(rightAnswer, userAnswerList)
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)

                    // Dropping the listener stops later picks from changing userAnswerList after
                    // grading.
                    readJudgeAdapter.setOnItemClickLitener(null)
                    readJudgeAdapter.notifyDataSetChanged()

                } else {
                    // NEXT stage: audio is released before the result is handed to the callback,
                    // and hasChoice blocks a second report.
                    VoicePlayerTool.getInstance().release()
                    mCallBack?.onOptionEnd(isTrue, mData.practiceId.toString())
                    hasChoice = true
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // 停止音频的播放
        VoicePlayerTool.getInstance().release()
        mAudioAnimation.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

}
