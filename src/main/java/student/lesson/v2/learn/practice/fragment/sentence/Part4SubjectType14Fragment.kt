/*
 * Runs a fill-in-the-blank sentence exercise. initView counts the blanks from the sentence answer
 * and fills answerResult with one empty slot per blank. It also hands the stems to the
 * FillBlankView and sets the correct-answer text. FillBlankView reports each blank's text to
 * onItemClick, which unlocks the check button once all slots are filled. The first check click
 * grades with QuestionTrueOrFalseUtil, shows the result views, plays a sound and turns off blank
 * clicks. A correct answer completes at once, while a wrong one completes on the next click.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

class Part4SubjectType14Fragment : AbstractSentenceFragment(), FillBlankView.OnItemClickLitener {

    //作答结果判断
    private var isTrue = false
    //多少个空可以填入
    private var answerSize = 0

    //作答结果
    private val answerResult: MutableList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_14_v2
    }

    override fun initView() {
        sentenceItem?.let {
            answerResult.clear()
            answerSize = try {
                // Blanks are counted from the part before the first "@", split on commas:
                // "go,went@x" gives "go,went" and 2 blanks; a null answer or index failure gives
                // 0.
                it.answer?.split("@")?.get(0)?.split(",")?.size ?: 0
            } catch (e: IndexOutOfBoundsException) {
                0
            }
            repeat(answerSize){
                answerResult.add("")
            }


            showFillBlankData(requireView().findViewById(R.id.fill_blank_view), it.stems)

            // The correct-answer text is set before any grading; it is prefixed with the literal
            // label.
            requireView().findViewById<TextView>(R.id.txt_true_result).text = "正确答案：${it.answer.rightAnswerTips()}"

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_check -> {
                if (hasChoice) return
                // Any label other than "NEXT" means grading; after a wrong answer the label
                // becomes the next string resource.
                if (requireView().findViewById<Button>(R.id.btn_check).text != "NEXT") {
                    // Refuses to grade only when every blank is empty or whitespace; one filled
                    // blank is enough to go on.
                    if (answerResult.all { it.trim().isEmpty() }) {
                        showToast("请填写内容")
                        return
                    }
                    isTrue = QuestionTrueOrFalseUtil.checkMultiAnswer(sentenceItem?.answer, answerResult)
                    handleFillBlankResult(
                        requireView().findViewById<ImageView>(R.id.img_gold),
                        requireView().findViewById<ImageView>(R.id.img_result),
                        requireView().findViewById(R.id.txt_true_result),
                        isTrue)

                    // Hiding the button after a correct answer prevents a second completion; a
                    // wrong answer keeps it for the completing click.
                    if (isTrue) {
                        complete(isTrue)
                        requireView().findViewById<Button>(R.id.btn_check).visibility = View.INVISIBLE
                    }else{
                        requireView().findViewById<Button>(R.id.btn_check).text = resources.getString(R.string.next)
                    }

                    requireView().findViewById<ConstraintLayout>(R.id.layout_result_tips).visibility = View.VISIBLE
                    LearnChooseTool.getInstance().playResultVoice(mContext, isTrue)

                    //清除填空部分点击事件
                    requireView().findViewById<FillBlankView>(R.id.fill_blank_view).clearClickSpan()

                } else {
                    complete(isTrue, 0L)
                }
            }
        }
    }



    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_check).setOnClickListener(this)

        requireView().findViewById<FillBlankView>(R.id.fill_blank_view).setOnItemClickLitener(this)
    }

    override fun onItemClick(answer: String?, position: Int) {
        // Blank or whitespace-only input is dropped, so the slot keeps its earlier text.
        if (! TextUtils.isEmpty(answer.toString().trim()) ) {
            answerResult[position] = answer.toString()
        }

        // Enabled only when no slot is empty; with two blanks and only the first filled, it stays
        // disabled.
        requireView().findViewById<Button>(R.id.btn_check).isEnabled = answerResult.none { TextUtils.isEmpty(it) }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer {
        val answerItems = mutableListOf<AnswerItem>()
        // Each blank becomes an AnswerItem with its index and the whole question's result.
        answerResult.forEachIndexed { index, s ->
            answerItems.add(AnswerItem(s, isTrue.toInt(), index))
        }

        return UserAnswer(sentenceItem?.practiceId ?: 0, answerItems)
    }
}
