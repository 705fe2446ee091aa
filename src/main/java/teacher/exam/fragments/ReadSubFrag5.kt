/*
 * Shows one reading exercise whose passage is cut into blanks at each "]", and lets the user pick
 * an option for every blank before grading. setupViews splits the passage and sets up the list,
 * then initialized builds the adapter and sizes the answer slots from the comma-separated key.
 * Item clicks fill the answer slots and enable the check button once none is empty. The first
 * button tap grades and adds to sumScore; the second reports the practice id and sumScore through
 * mCallBack.
 */
package teacher.exam.fragments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_read_5.*
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChoose21Adapter
import student.lesson.fragment.middleExam.BaseMiddleFragment

class ReadSubFrag5 : BaseMiddleFragment(), View.OnClickListener, MidReadChoose21Adapter.OnItemClickLitener {


    private lateinit var chooseAdapter21: MidReadChoose21Adapter
    /**
     * Points for one correct blank, set in initialized so that a full set of correct answers
     * totals 100.
     */
    private var score = 0.0

    private lateinit var lists: MutableList<String>
    /**
     * One slot per key entry, filled by item clicks; an empty string marks an unanswered blank.
     */
    private lateinit var answerList: MutableList<String>

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_5
    }

    override fun setupViews(view: View?) {
        // With a page index the label counts subjects, e.g. mPage 2 of 10 subjects shows "3/10";
        // otherwise it shows the practice id over the total count.
        if (mPage != -1) {
            tv_read_step_21.text = "${mPage + 1}/${mMiddleData.subjectList.size}"
        } else {
            tv_read_step_21.text = "${mData.practiceId}/${mMiddleData.totalNum}"
        }
        btn_read_check_21.setOnClickListener(this)
        fbtn_back_content_21.setOnClickListener(this)
        fbtn_back_content_21.visibility = View.GONE
        tv_read_title_21.text = mData.subjectInfo.source

        // Each segment gets its "]" back, so "A]B" becomes "A]" and "B]".
        val list = mData.subjectInfo.content.replace("@", "\n").split("]")
        lists = ArrayList()
        for (s in list) {
            lists.add("$s]")
        }

        // The last segment follows the final "]", so the "]" added to it is removed again.
        lists[lists.size - 1] = lists[lists.size - 1].replace("]", "")
        rlv_read_choose.layoutManager = LinearLayoutManager(context)
        rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 1))
    }

    override fun initialized() {
        val trueAnswer = mData.subjectInfo.answer.split(",")
        val tempAnswerList = ArrayList<String>()
        // The adapter gets its own list of empty strings, one per passage segment, separate from
        // answerList.
        for (i in lists.indices) {
            tempAnswerList.add("")
        }

        chooseAdapter21 = MidReadChoose21Adapter(
            lists,
            mData.subjectInfo.options,
            trueAnswer,
            tempAnswerList,
            activity
        )
        rlv_read_choose.adapter = chooseAdapter21
        chooseAdapter21.setOnItemClickLitener(this)

        answerList = ArrayList()
        for (i in trueAnswer.indices) {
            answerList.add("")
        }

        // For example, a key of "a,b,c,d" gives 25.0 per correct blank.
        score = 100.0 / trueAnswer.size
    }

    override fun onItemClick(view: View?, position: Int, answerId: String) {
        answerList[position] = answerId
        var flag = true
        for (s in answerList) {
            if ("" == s) {
                flag = false
            }
        }

        // The button stays disabled while any slot is still empty.
        btn_read_check_21.isEnabled = flag
    }

    /**
     * Compares each key entry with the answer at the same index and adds score to sumScore for
     * each match, so calling it twice would count the points twice.
     */
    private fun getresult(): List<Boolean> {
        val list = ArrayList<Boolean>()
        val trueAnswer = mData.subjectInfo.answer.split(",")
        for (i in trueAnswer.indices) {
            if (trueAnswer[i] == answerList[i]) {
                sumScore += score
                list.add(true)
            } else {
                list.add(false)
            }
        }

        list.add(false)
        return list
    }

    override fun onClick(v: View?) {
        if (v!! == btn_read_check_21) {
            // The button text acts as the state: "CHECK" grades once and switches to "NEXT", which
            // hands the result on.
            if ("CHECK" == btn_read_check_21.text) {
                btn_read_check_21.text = "NEXT"
                fbtn_back_content_21.visibility = View.VISIBLE
                chooseAdapter21.setItemColor(getresult())
                chooseAdapter21.notifyDataSetChanged()

                for (i in lists.indices) {
                    chooseAdapter21.notifyItemChanged(i)
                }
                // Clearing the listener stops further answer changes after grading.
                chooseAdapter21.setOnItemClickLitener(null)
            } else {
                mCallBack!!.onOptionEnd(mData.practiceId, sumScore)
            }
        } else if (v == fbtn_back_content_21) {
            // The back button reports -2 with a score of 0.0 instead of the practice id.
            mCallBack!!.onOptionEnd(-2, 0.0)
        }
    }
}
