/*
 * Runs a four-option choice question in which only the first tapped option is graded and reported.
 * initView binds the item to the four text views and keeps the correct one in correctView. A tap
 * sets hasChoice, remembers the tapped view and passes handleFourOptionResult's result to
 * complete. getUserAnswer maps the tapped view's tag to an option id.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.sl_fragment_part4_subject_type_23_v2.*
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * 四个答案选择题
 */
class Part4SubjectType23Fragment : AbstractSentenceFragment() {
    /**选择的答案*/
    private var choiceView: View? = null
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_23_v2
    }

    override fun initView() {
        correctView = setOptionViewData(sentenceItem, mutableListOf<TextView>(txt_option_one,
            txt_option_two, txt_option_three, txt_option_four), this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_option_one, R.id.txt_option_two, R.id.txt_option_three, R.id.txt_option_four -> {
                handleResult(v as TextView)
            }
        }
    }


    private fun handleResult(view: TextView) {
        // hasChoice is set before grading, so any later tap on an option returns here.
        if (hasChoice) return
        hasChoice = true
        choiceView = view
        complete(handleFourOptionResult(mContext,
            view,
            correctView,
            mutableListOf(txt_option_one,txt_option_two,txt_option_three,txt_option_four),
            mutableListOf(img_gold_one,img_gold_two,img_gold_three,img_gold_four),
            mutableListOf( img_result_one, img_result_two, img_result_three,  img_result_four)))
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        choiceView?.let {
            var position = 0
            try {
                // A null tag becomes the string "null", which also fails parsing and so falls back
                // to 0.
                position = it.tag.toString().toInt()
            } catch (e: NumberFormatException) {
                // 标签不是数字时按第一个选项处理
            }

            val options =
                sentenceItem?.options ?: arrayListOf()
            // A tag past the end of options reports a null answer instead of throwing; e.g. tag 3
            // with three options gives null.
            val answer = if (options.size > position) options[position].id.toString() else null

            return UserAnswer.createUserAnswer(sentenceItem?.practiceId ?: 0, AnswerItem(answer, isTrue.toInt()))
        }
        // Null when no option has been tapped.
        return null
    }
}
