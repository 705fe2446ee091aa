/*
 * Presents a text question with four text options. initView fills the four option views, records
 * the correct one as correctView and shows the question text from finalStems. Option taps go
 * through handleResult, which keeps the tapped view in choiceView and passes it to
 * handleFourOptionResult, whose result goes to complete. getUserAnswer maps choiceView's tag back
 * to an option id.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.view.View
import android.widget.TextView
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

class Part4SubjectType3Fragment : AbstractSentenceFragment() {

    private var choiceView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_3_v2
    }

    override fun initView() {
        val tvs = arrayListOf<TextView>(view.findViewById(R.id.txt_option_one),
            view.findViewById(R.id.txt_option_two),
            view.findViewById(R.id.txt_option_three),
            view.findViewById(R.id.txt_option_four))
        correctView = setOptionViewData(sentenceItem, tvs, this)
        view.findViewById<TextView>(R.id.txt_question).setText(finalStems(sentenceItem?.stems))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_option_one,
            R.id.txt_option_two,
            R.id.txt_option_three,
            R.id.txt_option_four -> {
                handleResult(v as TextView)
            }
        }
    }

    private fun handleResult(view: TextView) {
        // Only the first tap counts: after hasChoice is set, later taps change neither choiceView
        // nor the result.
        if (hasChoice) return
        choiceView = view
        // The arguments are the tapped view, correctView, the option views, the gold views (null
        // unless isShowGold is set) and the result images, each list in the same one-to-four
        // order.
        complete(handleFourOptionResult(mContext, view, correctView,
            arrayListOf(
                this.view.findViewById(R.id.txt_option_one),
                this.view.findViewById(R.id.txt_option_two),
                this.view.findViewById(R.id.txt_option_three),
                this.view.findViewById(R.id.txt_option_four)),
            if (!isShowGold) null else arrayListOf(
                this.view.findViewById(R.id.img_gold_one),
                this.view.findViewById(R.id.img_gold_two),
                this.view.findViewById(R.id.img_gold_three),
                this.view.findViewById(R.id.img_gold_four)),
            arrayListOf(
                this.view.findViewById(R.id.img_result_one),
                this.view.findViewById(R.id.img_result_two),
                this.view.findViewById(R.id.img_result_three),
                this.view.findViewById(R.id.img_result_four))
        ))
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        return choiceView?.let<View, UserAnswer> {
            // the option index is kept in the view's tag
            val tag = try {
                // A tag that is not a number falls back to index 0. A missing tag also falls back,
                // because it becomes the string "null".
                it.tag.toString().toInt()
            } catch (e: NumberFormatException) {
                0
            }
            val options = sentenceItem?.options ?: arrayListOf()
            // For example, tag "2" with four options gives the third option's id, while tag "5"
            // gives a null answer.
            val answerStr = if (options.size > tag) {
                options[tag].id.toString()
            } else {
                null
            }
            return UserAnswer.createUserAnswer(sentenceItem?.practiceId
                ?: 0, AnswerItem(answerStr, isTrue.toInt()))
        }
    }
}
