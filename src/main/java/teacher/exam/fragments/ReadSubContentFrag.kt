/*
 * Shows a reading passage from the inherited mData, with every '@' turned into a newline. For
 * subject type 2021, each "[...]" span becomes a blank filled with the option named by the answer
 * string; other types show plain text. The back button sends a type-specific code through
 * mCallBack.
 */
package teacher.exam.fragments

import android.view.View

import kotlinx.android.synthetic.main.fragment_read_content.*

import student.lesson.R
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.utils.AnswerRange

class ReadSubContentFrag : BaseMiddleFragment() ,View.OnClickListener{

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_content
    }

    override fun setupViews(view: View?) {
        fbtn_back.setOnClickListener(this)

        when(mData.subjectType){
            2021 ->{        //FillBlank
                fblv_read_content.visibility = View.VISIBLE
                tv_read_content.visibility = View.GONE

                val list = getRangeList(mData.subjectInfo.content.replace("@","\n"))
                fblv_read_content.setData(mData.subjectInfo.content.replace("@","\n") ,list)

                // The answer lists 1-based option numbers, one per blank. With "2,1", blank 0 gets
                // options[1] minus its first three characters. Fewer entries than blanks, or a
                // non-number, throws.
                val rangeList = mData.subjectInfo.answer.split(",")
                for (i in 0 until (list.size)) {
                    fblv_read_content.fillAnswer(mData.subjectInfo.options[rangeList[i].toInt()-1].option.substring(3),i)
                }
            }
            else ->{
                fblv_read_content.visibility = View.GONE
                tv_read_content.visibility = View.VISIBLE

                tv_read_content.text = mData.subjectInfo.content.replace("@","\n")
            }
        }

        // For type 2021 this view is GONE and gets no clicks, so the toggle works only for plain
        // text.
        tv_read_content.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        if(v!! == fbtn_back){
            // Types 2017 and 18 share code -3, and unlisted types send nothing.
            when(mData.subjectType){
                2016 ->{
                    mCallBack!!.onOptionEnd(-1,0.00)
                }
                2017 ->{
                    mCallBack!!.onOptionEnd(-3,0.00)
                }
                18 ->{
                    mCallBack!!.onOptionEnd(-3,0.00)
                }
                2021 ->{        //FillBlank
                    mCallBack!!.onOptionEnd(-4,0.00)
                }
            }
        }
        else if(v == tv_read_content){
            if (fbtn_back.isShown) {
                fbtn_back.visibility = View.GONE
            } else {
                fbtn_back.visibility = View.VISIBLE
            }
        }
    }

    override fun initialized() {

    }

    // Collects the ranges of the "[...]" blanks in the content
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val rangeList = arrayListOf<AnswerRange>()
        var startIndex = 0
        var index: Int
        // Each pass searches for the next '[' starting from the last ']'. For "a[x]b[y]" it adds
        // (1,4), then (5,8), and then breaks on -1.
        while (startIndex != -1) {
            index = content.indexOf("[", startIndex)
            startIndex = content.indexOf("]", index)
            if (index == -1) break
            rangeList.add(AnswerRange(index, startIndex + 1))
        }
        return rangeList
    }
}
