/*
 * Shows the content of a reading item, turning "@" into line breaks. For subject type 2021 the
 * text goes into a FillBlankListView, with each bracketed blank filled by its correct option; for
 * every other type it goes into a plain TextView. Tapping the text toggles the back button. The
 * back button reports to mCallBack a negative code chosen by subject type, together with the
 * item's practiceId.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import org.json.JSONObject

import student.lesson.R
import student.lesson.beans.ReadExpandListBean
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankListView

/**
 * 通用数据显示（短文、对话） fragment
 */
class ReadExpandContentFrag : BasePublicFragment<ReadExpandListBean>(), View.OnClickListener {

    override fun getLayoutID(): Int = R.layout.fragment_read_content

    override fun setupViews(view: View) {

        this.view!!.findViewById<ImageButton>(R.id.fbtn_back).setOnClickListener(this)


        when (mData!!.subjectType) {

            //对话补全
            2021 -> {
                this.view!!.findViewById<FillBlankListView>(R.id.fblv_read_content).visibility = View.VISIBLE
                this.view!!.findViewById<TextView>(R.id.tv_read_content).visibility = View.GONE
                // Ranges are computed on the same "@"-replaced string that is given to setData, so
                // their offsets match the displayed text.
                val range = getRangeList(mData!!.subjectInfo.content.replace("@", "\n"))
                this.view!!.findViewById<FillBlankListView>(R.id.fblv_read_content).setData(mData!!.subjectInfo.content.replace("@", "\n"), range)
                // answer holds comma-separated one-based option numbers, one per blank in order.
                // For example, "2,1" fills blank 0 from options[1] and blank 1 from options[0],
                // each with its first three characters cut off. It must have at least as many
                // entries as there are blanks.
                val trueAnswer = mData!!.subjectInfo.answer.split(",")
                for (x in range.indices) {
                    this.view!!.findViewById<FillBlankListView>(R.id.fblv_read_content).fillAnswer(mData!!.subjectInfo.options[trueAnswer[x].toInt() - 1].option.substring(3), x)
                }
            }

            else -> {
                this.view!!.findViewById<FillBlankListView>(R.id.fblv_read_content).visibility = View.GONE
                this.view!!.findViewById<TextView>(R.id.tv_read_content).visibility = View.VISIBLE
                this.view!!.findViewById<TextView>(R.id.tv_read_content).text = mData!!.subjectInfo.content.replace("@", "\n")
            }
        }


        this.view!!.findViewById<TextView>(R.id.tv_read_content).setOnClickListener(this)

    }

    override fun initialized() {


    }

    /**
     * Returns each bracketed span, brackets included, with an exclusive end: for "a[b]c[d]" it
     * gives (1,4) and (5,8). A "[" with no later "]" gets end -1, so its range ends at 0 and the
     * scan stops.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var end = 0
        // each search for "[" continues from the previous "]"
        while (end != -1) {
            val start = content.indexOf("[", end)
            end = content.indexOf("]", start)
            if (start == -1) break
            list.add(AnswerRange(start, end + 1))
        }

        return list
    }


    override fun onClick(v: View?) {
        when (v!!) {
            view!!.findViewById<ImageButton>(R.id.fbtn_back) -> {
                // Types 18 and 2017 share code -31, 2021 sends -41 and 2016 sends -11; any other
                // type sends nothing.
                when (mData!!.subjectType) {
                    18 -> {
                        mCallBack!!.onOptionNext(-31, makeJson()) //短文
                    }
                    2021 -> {
                        mCallBack!!.onOptionNext(-41, makeJson()) //对话
                    }
                    2016 -> {
                        mCallBack!!.onOptionNext(-11, makeJson()) //听短文
                    }
                    2017 -> {
                        mCallBack!!.onOptionNext(-31, makeJson()) //听对话
                    }
                }

            }

            view!!.findViewById<TextView>(R.id.tv_read_content) -> {
                if (view!!.findViewById<ImageButton>(R.id.fbtn_back).isShown) {
                    view!!.findViewById<ImageButton>(R.id.fbtn_back).visibility = View.GONE
                } else {
                    view!!.findViewById<ImageButton>(R.id.fbtn_back).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Carries only practiceId, which the receiver gets along with the code chosen in onClick.
     */
    private fun makeJson(): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData!!.practiceId)
        return json
    }


}
