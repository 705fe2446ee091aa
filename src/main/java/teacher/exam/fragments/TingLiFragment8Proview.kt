/*
 * Shows one listening question and grades it. setData stores the first subject and the page
 * position. setupViews wires the clicks and the option list. initialized returns early until
 * setupViews has run, then builds the option adapter, starts the audio and fills a blank answer
 * list and a correct-answer list of equal length. Each option pick updates the answers and enables
 * the check button only when none is empty. The first button press grades and locks the options,
 * and the second releases the player and reports a score through the callback.
 */
package teacher.exam.fragments

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_tingli_proview8.*

import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.TingLiAdapter
import student.lesson.adapters.proview.TingLiAdapter1
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.LearnChooseTool

/**
 * 听力分类
 *
 */
class TingLiFragment8Proview : BaseStudentFragment(), View.OnClickListener,
        TingLiAdapter.OnItemClickLitener, TingLiAdapter1.OnItemClickLitener {

    protected lateinit var mMiddleData: MiddleSubsBean
    protected lateinit var mData: WorksBean
    protected var mCallBack: OnNextCallBack? = null
    private var isTrue = false
    override fun getLayoutID() = R.layout.fragment_tingli_proview8

    /**
     * Must be called before setupViews, which reads the lateinit fields; subjectList must be
     * non-empty or index 0 throws.
     */
    fun setData(data: MiddleSubsBean, index: Int, sum: Int) {
        mData = data.subjectList[0]
        mMiddleData = data
        mPage = index
        mSum = sum
    }

    protected var mPage: Int? = null
    protected var mSum: Int? = null


    override fun setupViews(view: View) {
        mIsNoLoad = false
        ivAudio.setOnClickListener(this)
        tv_read_title.text = mMiddleData.subjectList[0].requirement
        btn_read_check_03.setOnClickListener(this)
        rlv_read_choose.layoutManager = LinearLayoutManager(context)
        rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 10))
    }


    /**
     * Replaces the callback on the shared player instance; when playback ends the animation
     * returns to its first frame and item clicks are attached to the adapter again.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                readJudgeAdapter.setOnItemClickLitener(this@TingLiFragment8Proview)
            }
        })
    }

    // Stays true until setupViews has run, so initialized() skips the view setup before that
    private var mIsNoLoad = true
    private lateinit var mAudioAnimation: AnimationDrawable
    override fun initialized() {
        if (mIsNoLoad) {
            return
        }

        // optionStems is asserted non-null here and again in the loop below.
        readJudgeAdapter = TingLiAdapter1(mData.subjectInfo.optionStems!!,activity)
        rlv_read_choose.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)

        answerList = mutableListOf()
        trueAnswerList = mutableListOf()
        ivAudio.setImageResource(R.drawable.sl_anim_voice_play_1)
        mVoiceUrl = mData.subjectInfo.audio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

        // Shows the position, for example page 3 of 10 as "3/10".
        tv_read_step.text = "$mPage/$mSum"

        // An empty source and a null source both hide the label; only a non-empty source is shown.
        if (mData.subjectInfo.source == "") {
            mText_source.visibility = View.GONE
        } else {
            if(mData.subjectInfo.source!=null){
                mText_source.visibility = View.VISIBLE
                mText_source.text = mData.subjectInfo.source
            }else{
                mText_source.visibility = View.GONE
            }
        }
        // The cast depends on the image resource set above being an animation, so this must follow
        // setImageResource.
        mAudioAnimation = ivAudio.drawable as AnimationDrawable
        // With three stems, answerList becomes three empty strings and trueAnswerList holds each
        // stem's answer in the same order, so indices line up with adapter positions.
        for (index in 0..mData.subjectInfo.optionStems!!.size - 1) {
            answerList!!.add(index, "")
            trueAnswerList!!.add(index, mData.subjectInfo.optionStems!![index].answer)
        }
    }


    private var answerList: MutableList<String>? = null
    private var trueAnswerList: MutableList<String>? = null
    /**
     * Example with three options: after picking 0 and 2, entry 1 is still empty, so the button
     * stays disabled until option 1 is answered.
     */
    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        answerList!!.set(position, checkAnswer)
        var isOK = true
        for (index in 0..answerList!!.size - 1) {
            if (TextUtils.isEmpty(answerList!![index])) {
                isOK = false
            }
        }
        btn_read_check_03.isEnabled = isOK
    }


    private var mVoiceUrl: String = ""

    private lateinit var readJudgeAdapter: TingLiAdapter1

    override fun onClick(v: View?) {
        if (v!! == ivAudio) {
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        } else if (v == btn_read_check_03) {
            // The button text holds the state: "CHECK" means grade now, and any other text means
            // move on.
            if ("CHECK" == btn_read_check_03.text) {


                btn_read_check_03.text = "NEXT"
                readJudgeAdapter.setData(true, answerList!!, trueAnswerList!!)

                // isTrue is true only if every position matches; the first mismatch sets it false
                // and stops the loop.
                if (answerList!!.size == trueAnswerList!!.size) {
                    isTrue = true
                    for (index in 0..(answerList!!.size - 1)) {
                        if (answerList!![index] != trueAnswerList!![index]) {
                            isTrue = false
                            break
                        }
                    }

                }
                LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
                // With the listener cleared, answers cannot be changed after grading.
                readJudgeAdapter.setOnItemClickLitener(null)
                readJudgeAdapter.notifyDataSetChanged()
            } else {
                VoicePlayerTool.getInstance().release()

                // All or nothing: 100.0 when every answer was right, otherwise 0.0.
                mCallBack?.onOptionEnd(mMiddleData.subjectList[0].practiceId, if (isTrue) 100.0 else 0.0)

                VoicePlayerTool.getInstance().release()
            }
        }
    }


    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    /**
     * Playback is released whenever the view is destroyed, so audio does not outlive the screen.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }


    /**
     * Receives the practiceId of the first subject and the score.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }
}
