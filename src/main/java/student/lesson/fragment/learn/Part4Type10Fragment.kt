/*
 * Shows a fill-in-the-blank question. updateSubjectData resets the state, plays the question audio
 * if there is any, and gives FillBlankView the stem text plus the position of each five-underscore
 * blank. FillBlankView sends each entry back through onItemClick, which stores it in answerResult
 * by position. The ivNext button works in two presses. The first press (CHECK) grades answerResult
 * against mData.answer, plays the result sound and shows the correct answer. The second press
 * (NEXT) reports the result to mCallBack once.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool

class Part4Type10Fragment : BasePart4Fragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    private var answerSize = 0
    var answers: StringBuffer? = null
    /**
     * Blank or whitespace-only entries are skipped, so the slot keeps its earlier value; a
     * position outside answerResult throws, and the general catch logs it.
     */
    override fun onItemClick(answer: String?, position: Int) {
        try {
            if (TextUtils.isEmpty(answer.toString().trim())) return
            answerResult[position] = answer.toString()
        } catch (e: NumberFormatException) {
            Log.e("tag", "解析异常")
        } catch (e: Exception) {
            Log.e("tag", "异常错误" + e.message)
        }
    }

    /**
     * Set after the result is reported, which stops onNext from reporting twice.
     */
    private var hasChoice = false
    private var isTrue = false
    private lateinit var mAudioAnimation: AnimationDrawable
    private var mPlaying = false
    /**
     * One slot per comma-separated part of the answer, each starting as an empty string.
     */
    private val answerResult = mutableListOf<String>()
    private val ADD_EDIT: Int = 1
    private var mIsNoLoad = true //初始化状态
    private var mViewList = ArrayList<EditText>()
    /**
     * True until the first press grades the answer, so it tells a CHECK press from a NEXT press.
     */
    private var isFirstClick = true
    private var mVoiceUrl = ""

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_10
    }

    override fun setupViews(view: View) {
        mIsNoLoad = false
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ivNext).setOnClickListener(this)
        requireView().findViewById<FillBlankView>(R.id.fbv_content1).setOnItemClickLitener(this)
        updateSubjectData()
    }

    /**
     * Each call sits in a try block because mAudioAnimation is assigned only when a question has
     * audio; using it before then throws, and the exception is logged.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                try {
                    mAudioAnimation.start()
                    mPlaying = true
                } catch (e: Exception) {
                    Log.e("tag", "异常错误" + e.message)
                }
            }

            override fun onEnd() {
                try {
                    mAudioAnimation.stop()
                    mAudioAnimation.selectDrawable(0)
                } catch (e: Exception) {
                    Log.e("tag", "异常错误" + e.message)
                }
            }
        })
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) return
        requireView().findViewById<Button>(R.id.ivNext).text = "CHECK"
        isFirstClick = true
        isTrue = false
        hasChoice = false
        requireView().findViewById<LinearLayout>(R.id.llResult).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvResult).text = "正确答案：" + rightAnswerTips(mData.answer)

        if (!TextUtils.isEmpty(mData.audio)) {
            requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)
            // The drawable is read after setImageResource, so the animation is the one on the
            // current image.
            mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
            mVoiceUrl = mData.audio!!
            playAudio(mVoiceUrl)
        } else {
            requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.GONE
        }

        mViewList.clear()
        answerResult.clear()
        answerSize = 0
        val stems = mData.stems
        val rangeList = getRangeList(stems ?: "")
        // The slot count comes from the answer, not from the blanks; for example, "cat,dog" gives
        // two empty slots.
        val size = mData.answer.split(",").size
        answerSize = size
        for (i in 0 until size) {
            answerResult.add("")
        }
        // Replacing "@" with "\n" keeps the text length, so the ranges found on the raw stems
        // still line up.
        requireView().findViewById<FillBlankView>(R.id.fbv_content1).setData2(mData.stems?.replace("@", "\n"), rangeList)
        requireView().findViewById<FillBlankView>(R.id.fbv_content1).setOnItemClickLitener(this)
    }

    /**
     * Scans for runs of five underscores without overlap. For "I _____ a _____" it returns (2,7)
     * and (10,15), with the end exclusive; a run of ten underscores counts as two blanks.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        var res: ArrayList<AnswerRange> = ArrayList<AnswerRange>()
        var start = 0
        var begin: Int
        while (true) {
            begin = content.indexOf("_____", start)
            if (begin == -1) {
                break
            }
            start = begin + 5
            res.add(AnswerRange(begin, start))
        }
        return res
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                playAudio(mVoiceUrl)
            }
            R.id.ivNext -> {
                onNext()
            }
        }
    }

    private fun onNext() {
        if (hasChoice) {
            return
        }

        // At least one slot must be filled, so a partly filled answer can still be checked.
        var isAllNull = true
        answerResult.forEach {
            if (!TextUtils.isEmpty(it.trim())) {
                isAllNull = false
            }
        }
        if (isAllNull) {
            toast("请填写内容")
            return
        }

        if (isFirstClick) {
            isTrue = QuestionTrueOrFalseUtil.checkMultiAnswer(mData.answer, answerResult)
            isFirstClick = false
            // ivClose is enabled only when the answer was correct.
            requireView().findViewById<ImageView>(R.id.ivClose).isEnabled = isTrue
            LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
            requireView().findViewById<Button>(R.id.ivNext).text = "NEXT"

            requireView().findViewById<FillBlankView>(R.id.fbv_content1).clearClickSpan()
            requireView().findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
            return
        }

        // Second press: reports the result graded on the first press.
        mCallBack?.onOptionEnd(isTrue, mData.practiceId.toString())
        hasChoice = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
