/*
 * Shows a reading passage for a middle-exam item, with each '@' in its content turned into a line
 * break. For subject type 2021 the passage goes into a fill-blank view: getRangeList finds its
 * '[...]' blanks, and each blank is filled with the option text picked by the comma-separated
 * answer. Any other type shows plain text. Tapping the text toggles the back button, and the back
 * button reports a negative code through mCallBack.
 */
package student.lesson.fragment.middleExam

import android.view.View

import kotlinx.android.synthetic.main.fragment_read_content.*

import student.lesson.R
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankListView

class ReadSubContentFrag : BaseMiddleFragment(), View.OnClickListener {

    override fun getLayoutID(): Int = R.layout.fragment_read_content

    override fun initialized() {
    }

    override fun setupViews(view: View) {
        fbtn_back.setOnClickListener(this)
        when (mData.subjectType) {
            2021 -> {
                fblv_read_content.visibility = View.VISIBLE
                tv_read_content.visibility = View.GONE
                // Replacing '@' with '\n' keeps the string's length, so the ranges found here line
                // up with the text passed to setData.
                val rangeList = getRangeList(mData.subjectInfo.content.replace("@", "\n"))
                fblv_read_content.setData(mData.subjectInfo.content.replace("@", "\n"), rangeList)

                // Answers are 1-based option numbers. For answer "2,1", blank 0 gets options[1]
                // and blank 1 gets options[0], each without its first three characters.
                val answer = mData.subjectInfo.answer.split(",")
                rangeList.indices.forEach {
                    fblv_read_content.fillAnswer(mData.subjectInfo.options[answer[it].toInt() - 1].option.substring(3), it)
                }
            }
            else -> {
                fblv_read_content.visibility = View.GONE
                tv_read_content.visibility = View.VISIBLE
                tv_read_content.text = mData.subjectInfo.content.replace("@", "\n")
            }
        }
        tv_read_content.setOnClickListener(this)
    }

    // Collects the positions of the "[...]" blanks in the content
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var position = 0
        while (position != -1) {
            val start: Int = content.indexOf("[", position)
            val end: Int = content.indexOf("]", start)
            position = end
            // For "a[b]c[d]" this gives ranges (1,4) and (5,8). The search resumes at each ']' and
            // stops once no '[' remains.
            if (start == -1) break
            list.add(AnswerRange(start, end + 1))
        }
        return list
    }

    override fun onClick(v: View?) {
        when (v!!) {
            // Subject types other than 18, 2021, 2016 and 2017 report nothing.
            fbtn_back -> when (mData.subjectType) {
                18 -> mCallBack!!.onOptionEnd(-3, 0.0)
                2021 -> mCallBack!!.onOptionEnd(-4, 0.0)
                2016 -> mCallBack!!.onOptionEnd(-1, 0.0)
                2017 -> mCallBack!!.onOptionEnd(-3, 0.0)
            }
            tv_read_content -> {
                if (fbtn_back!!.isShown) {
                    fbtn_back!!.visibility = View.GONE
                } else {
                    fbtn_back!!.visibility = View.VISIBLE
                }
            }
        }
    }
}
