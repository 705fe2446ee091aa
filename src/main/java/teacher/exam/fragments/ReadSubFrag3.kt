/*
 * Shows a reading passage with multiple-choice items, records each item's points as it is chosen,
 * then grades, colours the items and plays a right or wrong sound. initialized sets up the adapter
 * and answerList, where -1.0 marks an unanswered item. onItemJudgeIndexClick fills in the entries
 * and enables checking. onClick first grades, then passes the inherited sumScore on through
 * mCallBack.
 */
package teacher.exam.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_read_3.*

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChooseAdapter
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.utils.LearnChooseTool

class ReadSubFrag3 : BaseMiddleFragment(), View.OnClickListener, MidReadChooseAdapter.OnItemClickLitener {


    override fun getLayoutID(): Int = R.layout.fragment_read_3

    override fun setupViews(view: View?) {
        // At page index 0 of 4 subjects this reads "1/4"; at -1 it shows the practice id over
        // totalNum.
        if(mPage!=-1)
            tv_read_step_3.text = "${mPage+1}/${mMiddleData.subjectList.size}"
        else
            tv_read_step_3.text = "${mData.practiceId}/${mMiddleData.totalNum}"
        tv_read_title_3.text=mData.subjectInfo.source
        btn_read_check_03.setOnClickListener(this)
        fbtn_back_content_03.setOnClickListener(this)

        rlv_read_choose.layoutManager = LinearLayoutManager(context)
        rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 10))
    }

    private var score: Double = 0.0
    /**
     * One entry per item: -1.0 until chosen, score for a right choice, 0.0 for a wrong one.
     */
    private var answerList = mutableListOf<Double>()

    override fun initialized() {
        readJudgeAdapter = MidReadChooseAdapter(
                mData.subjectInfo.dataArr!!,
                activity
        )

        rlv_read_choose.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this@ReadSubFrag3)

        answerList = mutableListOf()
        for(i in 0..mData.subjectInfo.dataArr!!.size-1) {
            answerList.add(i,-1.0)
        }

        // Each item is worth an equal share of 100, e.g. 20.0 with 5 items.
        score = 100.0 / mData.subjectInfo.dataArr!!.size.toDouble()
    }


    /**
     * selectIndex is not used here; only whether the choice was right is kept.
     */
    override fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex: String) {
        if (isTrue) {
            answerList[position] = score
        } else {
            answerList[position] = 0.0
        }
        // Checking stays disabled until no entry is still -1.0.
        var isAnswer = true
        for (index in answerList.indices) {
            if (answerList[index] == -1.0) {
                isAnswer = false
            }

        }
        btn_read_check_03.isEnabled = isAnswer
    }

    private lateinit var readJudgeAdapter: MidReadChooseAdapter


    private fun getresult(): MutableList<Boolean> {

        var result = ArrayList<Boolean>()
        for(i in 0..(answerList.size-1)) {
            // Each call adds every entry to sumScore, so 5 items with two wrong add 60.0.
            sumScore+=answerList[i]
            // The equality is numeric, so the 0.0 stored for a wrong answer matches -0.0 and gives
            // false.
            if(answerList[i]==-0.0) {
                result.add(false)
            } else{
                result.add(true)
            }
        }

        return result
    }

    override fun onClick(v: View?) {
        when (v!!) {
            btn_read_check_03 -> {
                if ("CHECK" == btn_read_check_03.text) {
                    btn_read_check_03.text = "NEXT"
                    readJudgeAdapter.setItemColor(
                            getresult()
                    )
                    readJudgeAdapter.notifyDataSetChanged()
                    // Removing the listener stops answers from changing after grading.
                    readJudgeAdapter.setOnItemClickLitener(null)

                    // 满分时播放正确提示音，否则播放错误提示音
                    if(answerList.all { it == score }){
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                    }else{
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                    }
                } else {
                    mCallBack!!.onOptionEnd(mData.practiceId, sumScore)

                }
            }
            fbtn_back_content_03 -> {
                mCallBack!!.onOptionEnd(-2, 0.0)
            }
        }


    }

}
