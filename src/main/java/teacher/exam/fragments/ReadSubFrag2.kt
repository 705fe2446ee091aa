/*
 * Shows a reading passage with a list of true/false judgement items and scores each item as it is
 * answered. initialized fills answerList with the -1.0 unanswered marker, onItemJudgeClick stores
 * each item's points, and onClick grades once and then reports the inherited sumScore through
 * mCallBack.
 */
package teacher.exam.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_read_2.*

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadJudgeAdapter
import student.lesson.fragment.middleExam.BaseMiddleFragment

class ReadSubFrag2 : BaseMiddleFragment(), View.OnClickListener, MidReadJudgeAdapter.OnItemClickLitener {
    override fun getLayoutID(): Int = R.layout.fragment_read_2

    override fun onHiddenChanged(hidden: Boolean) {

    }

    override fun setupViews(view: View?) {
        // With a page index, e.g. mPage 2 of 5 subjects, the step reads "3/5"; at -1 it shows the
        // practice id over totalNum.
        if(mPage!=-1)
            tv_read_step_2.text = "${mPage+1}/${mMiddleData.subjectList.size}"
        else
            tv_read_step_2.text = "${mData.practiceId}/${mMiddleData.totalNum}"
        tv_read_title_2.text = mData.subjectInfo.source
        btn_read_check_02.setOnClickListener(this)
        fbtn_back_content.setOnClickListener(this)

        rlv_read_judge.layoutManager = LinearLayoutManager(context)
        rlv_read_judge.addItemDecoration(SpaceItemDecoration(0, 10))
    }

    private var score: Double = 0.0
    /**
     * One entry per item: -1.0 until answered, then score if right or 0.0 if wrong.
     */
    private var answerList = mutableListOf<Double>()

    /**
     * 记录所选位置的得分，全部作答后才可检查
     * @param position 选择的位置
     */
    override fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean) {
        if (isTrue) {
            answerList[position] = score
        } else {
            answerList[position] = 0.0
        }
        // The check button stays disabled while any entry still holds -1.0.
        var isAnswer = true
        for (index in answerList.indices) {
            if (answerList[index] == -1.0) {
                isAnswer = false
            }

        }
        btn_read_check_02.isEnabled = isAnswer
    }

    override fun initialized() {
        readJudgeAdapter = MidReadJudgeAdapter(
                mData.subjectInfo.dataArr!!,
                activity
        )
        rlv_read_judge.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this@ReadSubFrag2)

        answerList = mutableListOf()
        // The list must be as long as the adapter's data, because onItemJudgeClick indexes it by
        // item position.
        for(i in 0..mData.subjectInfo.dataArr!!.size-1) {
            answerList.add(i,-1.0)
        }

        // With 4 items each right answer is worth 25.0, so all right totals 100.0.
        score = 100.0 / mData.subjectInfo.dataArr!!.size.toDouble()
    }

    private lateinit var readJudgeAdapter: MidReadJudgeAdapter

    private fun getresult(): List<Boolean> {

        var result = ArrayList<Boolean>()
        for(i in 0..(answerList.size-1)) {
            // sumScore grows as a side effect; 4 items with one wrong add 75.0.
            sumScore+=answerList[i]
            if(answerList[i]==0.0) {
                result.add(false)
            } else{
                result.add(true)
            }
        }

        return result
    }

    override fun onClick(v: View?) {
        when (v!!) {
            btn_read_check_02 -> {
                // The button text picks its role: the first press grades and colours items, the
                // next reports the score.
                if ("CHECK" == btn_read_check_02.text) {
                    btn_read_check_02.text = "NEXT"
                    readJudgeAdapter.setItemColor(
                            getresult()
                    )
                    readJudgeAdapter.notifyDataSetChanged()
                    readJudgeAdapter.setOnItemClickLitener(null)
                } else {
                    mCallBack!!.onOptionEnd(mData.practiceId, sumScore)

                }
            }
            fbtn_back_content -> {
                // Leaving through the back button reports practice id -2 with no score.
                mCallBack!!.onOptionEnd(-2, 0.0)
            }
        }

    }


}
