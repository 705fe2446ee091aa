/*
 * Runs a fill-in-the-blank exercise: the stems are rendered into fill_blank_view, each blank's
 * text is stored by position in answerResult, and the check button grades the slots against the
 * item's answer. A right check calls complete at once and hides the button. A wrong check relabels
 * it as a next button, and a tap on that calls complete. getUserAnswer reports every stored slot,
 * filled or empty.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import kotlinx.android.synthetic.main.sl_fragment_part4_subject_type_22_v2.*
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * 填空题
 */
class Part4SubjectType22Fragment : AbstractSentenceFragment(), FillBlankView.OnItemClickLitener {
    /**
     * Blank texts indexed by blank position; gaps are padded with empty strings.
     */
    private val answerResult: MutableList<String> = mutableListOf()
    private var isTrue: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_22_v2
    }

    override fun initView() {
        sentenceItem?.let {
            answerResult.clear()
            // One empty slot is made up front so the first blank can be written by index; slots for
            // later positions are added when those blanks are written.
            answerResult.add("")
            showFillBlankData(fill_blank_view, it.stems)
            txt_true_result.text = "正确答案：" + it.answer.rightAnswerTips()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_check -> {
                if (hasChoice) return
                // The literal NEXT is compared with the label that a wrong check sets from
                // R.string.next; a match passes the stored result to complete.
                if (btn_check.text == "NEXT") complete(isTrue, 0)  //进入下一题
                else {//校验答案
                    //进行填空部分的答案监测
                    if (answerResult.none { !TextUtils.isEmpty(it.trim()) }) {
                        showToast("请填写内容") //如果全部为空 不进入判断
                        return
                    }
                    // The expected side is a one-element list holding the whole answer, or an
                    // empty string when the item is missing, and it is compared against all slots.
                    isTrue =QuestionTrueOrFalseUtil.checkAnswer(mutableListOf(sentenceItem?.answer
                        ?: ""),answerResult)
                    val img_gold = requireView().findViewById<ImageView>(R.id.img_gold)
                    val img_result = requireView().findViewById<ImageView>(R.id.img_result)
                    handleFillBlankResult(img_gold,img_result,txt_true_result, isTrue)
                    if (isTrue) {//判断通过 完成题
                        complete(isTrue)
                        btn_check.visibility = View.INVISIBLE
                    } else {//判断不通过 显示正确答案 改变按钮为NEXT
                        btn_check.text = resources.getString(R.string.next)
                    }
                    layout_result_tips.visibility = View.VISIBLE
                    LearnChooseTool.getInstance().playResultVoice(mContext, isTrue)

                    //禁止点击事件
                    fill_blank_view.clearClickSpan()
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        btn_check.setOnClickListener(this)
        fill_blank_view.setOnItemClickLitener(this)
    }

    override fun onItemClick(answer: String?, position: Int) {
        // Empty or whitespace input is ignored, so it does not overwrite text stored earlier for
        // that blank.
        if (!TextUtils.isEmpty(answer.toString().trim())) {
            // Pads with empty slots until the position exists: with one slot and position 2, two
            // slots are added and then index 2 is set.
            while (answerResult.size <= position) answerResult.add("")
            answerResult[position] = answer.toString()
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        val items = mutableListOf<AnswerItem>()
        answerResult.forEachIndexed { index, checkAnswer ->
            items.add(AnswerItem(checkAnswer, isTrue.toInt(), index))
        }
        return UserAnswer(sentenceItem?.practiceId ?: 0, items)
    }
}
