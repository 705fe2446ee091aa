/*
 * Runs a fill-in-the-blank sentence question. initView creates one empty answer slot per blank
 * from the answer key, shows the key and the blanks, and either plays the audio or hides the play
 * button. Each blank edit arrives through onItemClick and is written into answerResult by
 * position. The check button then grades the whole list, shows the result panel and reports
 * through complete. getUserAnswer turns the same list into one AnswerItem per blank, so the slots
 * must exist before any edit or report.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt

import student.lesson.R
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 *
 * 描述：part4 完形填空
 */
class Part4SubjectType10Fragment : AbstractSentenceFragment(), FillBlankView.OnItemClickLitener {
    /**
     * Holds the last grade so a later tap on the relabelled check button can report it.
     */
    private var isTrue = false // 是否正确
    private var answerSize = 0
    /**
     * One entry per blank, indexed by the position that FillBlankView reports; every entry starts
     * as an empty string.
     */
    private val answerResult: MutableList<String> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_10_v2
    }

    override fun initView() {
        val sentenceItem = sentenceItem ?: return
        answerResult.clear()
        // Counts blanks from the part before the first @, split on commas: an answer of "a,b@c"
        // gives "a,b", so two slots.
        answerSize = try {
            sentenceItem.answer?.split("@")?.get(0)?.split(",")?.size ?: 0
        } catch (e: IndexOutOfBoundsException) {
            0
        }
        for (i in 0 until answerSize) {
            answerResult.add("")
        }
        val txtTrueResult = requireView().findViewById<TextView>(R.id.txt_true_result)
        txtTrueResult.text = "正确答案：" + sentenceItem.answer.rightAnswerTips()
        val fillBlankView = requireView().findViewById<FillBlankView>(R.id.fill_blank_view)
        showFillBlankData(fillBlankView, sentenceItem.stems)
        if (TextUtils.isEmpty(sentenceItem.audio)) {
            val btnPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
            btnPlay.visibility = View.GONE
        } else {
            playAudio(sentenceItem.audio)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_check -> {
                if (hasChoice) {
                    return
                }
                stopPlayAudio()
                val btnCheck = requireView().findViewById<Button>(R.id.btn_check)
                // After a wrong answer the label is replaced further down; when it reads NEXT,
                // this tap only reports the stored grade, with a zero second argument.
                if (btnCheck.text == "NEXT") {
                    complete(isTrue, 0L)
                } else {
                    // Grading needs at least one blank that is not just whitespace; otherwise a
                    // toast asks for input and nothing else changes.
                    var isEmpty = true
                    for (string in answerResult) {
                        if (!TextUtils.isEmpty(string.trim())) {
                            isEmpty = false
                            break
                        }
                    }
                    if (isEmpty) {
                        showToast("请填写内容")
                        return
                    }
                    isTrue = QuestionTrueOrFalseUtil.checkMultiAnswer(sentenceItem?.answer, answerResult)
                    val imgGold = requireView().findViewById<ImageView>(R.id.img_gold)
                    val imgResult = requireView().findViewById<ImageView>(R.id.img_result)
                    val txtTrueResult = requireView().findViewById<TextView>(R.id.txt_true_result)
                    handleFillBlankResult(imgGold, imgResult, txtTrueResult, isTrue)
                    // A right answer is reported at once and the button is hidden; a wrong one
                    // keeps the button, relabelled, so the learner can read the shown key before
                    // moving on.
                    if (isTrue) {
                        complete(isTrue)
                        val nextBtn = requireView().findViewById<Button>(R.id.btn_check)
                        nextBtn.visibility = View.INVISIBLE
                    } else {
                        val nextBtn = requireView().findViewById<Button>(R.id.btn_check)
                        nextBtn.text = resources.getString(R.string.next)
                    }
                    val layoutResultTips = requireView().findViewById<ConstraintLayout>(R.id.layout_result_tips)
                    layoutResultTips.visibility = View.VISIBLE
                    LearnChooseTool.getInstance()
                        .playResultVoice(mContext, isTrue)
                    val v = requireView().findViewById<FillBlankView>(R.id.fill_blank_view)
                    v.clearClickSpan()
                }
            }
            R.id.img_btn_play -> {
                val sentenceItem = sentenceItem
                playAudio(sentenceItem?.audio)
            }
            else -> {
            }
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_check).setOnClickListener(this)
        requireView().findViewById<FillBlankView>(R.id.fill_blank_view).setOnItemClickLitener(this)
        // The play button's drawable must be an AnimationDrawable or the cast fails. It runs from
        // frame 0 while audio plays and goes back to frame 0 when playback ends.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                override fun onStart(voiceDuration4NS: Int) {
                    val drawable = requireView().findViewById<ImageButton>(R.id.img_btn_play).drawable as AnimationDrawable
                    drawable.selectDrawable(0)
                    drawable.start()
                }

                override fun onEnd() {
                    val drawable = requireView().findViewById<ImageButton>(R.id.img_btn_play).drawable as AnimationDrawable
                    drawable.stop()
                    drawable.selectDrawable(0)
                }
            })
    }

    override fun onItemClick(answer: String?, position: Int) {
        // Blank or whitespace input leaves the slot unchanged, but the check below tests the
        // untrimmed text, so "  " still enables the button. position must be below answerSize, or
        // the write into the list throws.
        if (!TextUtils.isEmpty(answer.toString().trim())) {
            answerResult[position] = answer.toString()
        }
        val btnCheck = requireView().findViewById<Button>(R.id.btn_check)
        btnCheck.isEnabled = !TextUtils.isEmpty(answer)
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer {
        val answerItems: MutableList<AnswerItem> = ArrayList()
        var i = 0
        // Each blank becomes one item with its own text and index but the same overall grade;
        // untouched blanks are sent as empty strings.
        for (all in answerResult) {
            val answerItem = AnswerItem(all, isTrue.toInt(), i)
            answerItems.add(answerItem)
            i++
        }
        return UserAnswer(sentenceItem?.practiceId ?: 0, answerItems)
    }
}
