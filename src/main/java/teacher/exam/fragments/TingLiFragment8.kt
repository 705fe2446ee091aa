/*
 * Plays a listening clip and lets the user give an answer for each item of the subject's dataArr,
 * then shows the correct answers. setupViews must run before initialized, which builds the
 * adapter, starts playback and fills the given and correct answer lists in step, one entry per
 * item. VoicePlayerTool is a shared instance, so resetCallBack points its start and end events at
 * this fragment's audio animation. Check and next share one button, and the next step releases the
 * player and calls the NextOption set by setNextOption.
 */
package teacher.exam.fragments

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_tingli_8.*
import lib.common.utils.VoicePlayerTool
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.TingLiAdapter
import student.lesson.fragment.middleExam.BaseMiddleFragment

/**
 * 听力☆
 */
class TingLiFragment8 : BaseMiddleFragment(), View.OnClickListener, TingLiAdapter.OnItemClickLitener {


    private var mNextOption: NextOption? = null
    private lateinit var readJudgeAdapter: TingLiAdapter
    private lateinit var answerList: MutableList<String>
    private lateinit var trueAnswerList: MutableList<String>

    /**
     * Kept so a tap on the audio icon can replay the same clip.
     */
    private var mVoiceUrl = ""
    /**
     * Stays true until setupViews has bound the views, so initialized does nothing before then.
     */
    private var mIsNoLoad = true
    private lateinit var mAudioAnimation: AnimationDrawable


    override fun getLayoutID(): Int {
        return R.layout.fragment_tingli_8
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        if (mPage != -1) {
            tv_read_step_3.text = "${mPage + 1}/${mMiddleData.totalNum}"
        } else {
            tv_read_step_3.text = "${mData.practiceId}/${mMiddleData.totalNum}"
        }
        ivAudio.setOnClickListener(this)
        tv_read_title_3.text = mData.subjectInfo.source
        btn_read_check_03.setOnClickListener(this)
        rlv_read_choose.layoutManager = LinearLayoutManager(context)
        rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 10))


    }

    /**
     * Uses mAudioAnimation and readJudgeAdapter, so it must only run after initialized has set
     * them, or the callbacks throw on the uninitialized properties.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                // Restores item clicks once the clip has ended, including after grading had
                // cleared them.
                readJudgeAdapter.setOnItemClickLitener(this@TingLiFragment8)
            }
        })
    }


    override fun initialized() {
        if (mIsNoLoad) return

        readJudgeAdapter = TingLiAdapter(mData.subjectInfo.dataArr!!, activity)
        rlv_read_choose.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)

        answerList = ArrayList()
        trueAnswerList = ArrayList()

        ivAudio.setImageResource(R.drawable.sl_anim_voice_play_1)
        mVoiceUrl = mData.subjectInfo.audio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        // The animation is taken from the drawable only after the animated resource is set on
        // ivAudio.
        mAudioAnimation = ivAudio.drawable as AnimationDrawable
        // Both lists are filled by index, so answerList[i] and trueAnswerList[i] refer to the same
        // item.
        for (i in mData.subjectInfo.dataArr!!.indices) {
            answerList.add(i, "")
            trueAnswerList.add(i, mData.subjectInfo.dataArr!![i].answer)
        }
    }

    /**
     * Despite its name, isCorrect only tells whether every item has a non-empty answer, and it
     * enables the check button.
     */
    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        answerList[position] = checkAnswer
        var isCorrect = true

        for (i in answerList.indices) {
            if (TextUtils.isEmpty(answerList[i])) isCorrect = false
        }
        btn_read_check_03.isEnabled = isCorrect
    }


    override fun onClick(v: View?) {
        if (v!! == ivAudio)
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        else if (v == btn_read_check_03) {
            if ("CHECK" == btn_read_check_03.text) {
                btn_read_check_03.text = "NEXT"
                //展示正确答案
                readJudgeAdapter.setData(true, answerList, trueAnswerList)
                readJudgeAdapter.setOnItemClickLitener(null)
                readJudgeAdapter.notifyDataSetChanged()

            } else {
                // Stops the shared player before leaving, so the clip does not go on playing on
                // the next page.
                VoicePlayerTool.getInstance().release()
                // isLast is true when the practice id equals the total count; mNextOption must
                // have been set, or the !! throws.
                mNextOption!!.onOption(mData.practiceId, mData.typeId, mData.practiceId == mMiddleData.totalNum)
            }
        }
    }

    /**
     * Releasing on pause as well as on view destruction stops playback whenever the page leaves
     * the screen.
     */
    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

    fun setNextOption(mNextOption: NextOption) {
        this.mNextOption = mNextOption
    }

    interface NextOption {
        fun onOption(practiceId: Int, typeId: Int, isLast: Boolean)
    }

}
