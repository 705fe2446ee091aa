/*
 * Runs one true/false reading exercise. initialized() shows the statements from mData1.dataArr
 * through MidReadJudgeAdapter, and each item click stores either that item's equal share of 100
 * points or zero in answerList. After each click, the check button is enabled only if every item
 * has an answer. The first check press, while the label reads "CHECK", grades the list, colours
 * the items and detaches the click listener. The next press sends the total, the current index and
 * the inferred choices to mCallBack.onNext.
 */
package student.lesson.fragment.learn

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadJudgeAdapter
import student.lesson.beans.ReadsBean

class Part17Type16Fragment : BaseLearnFragment<ReadsBean>(), View.OnClickListener,
    MidReadJudgeAdapter.OnItemClickLitener {

    private lateinit var readJudgeAdapter: MidReadJudgeAdapter
    /**
     * Set by setupViews, so updateSubjectData does nothing until the views exist.
     */
    private var isLoad = false
    private var sumScore = 0.0
    private var score = 0.0
    /**
     * Holds one score per item: -1.0 means unanswered, 0.0 means wrong, and any other value is the
     * item's share from score.
     */
    private var answerList: MutableList<Double>? = null
    private lateinit var selectList: MutableList<String>

    override fun getLayoutID(): Int = R.layout.fragment_read_2

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (!isLoad) return
        // Shows a 1-based position, so mCurrentIndex 0 with 5 entries reads "1/5".
        view!!.findViewById<TextView>(R.id.tv_read_step_2).text =
            "${mCurrentIndex + 1}/${mData.size}"
    }

    override fun initialized() {
        view!!.findViewById<TextView>(R.id.tv_read_title_2).text = mData1.source
        view!!.findViewById<Button>(R.id.btn_read_check_02).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.fbtn_back_content).setOnClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.rlv_read_judge).layoutManager =
            LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rlv_read_judge)
            .addItemDecoration(SpaceItemDecoration(0, 10))
        val dataArr = mData1.dataArr!!
        mContext?.let {
            readJudgeAdapter = MidReadJudgeAdapter(
                dataArr,
                it
            )

            view!!.findViewById<RecyclerView>(R.id.rlv_read_judge).adapter = readJudgeAdapter
            readJudgeAdapter.setOnItemClickLitener(this)
            //初始化每个item的答案
            answerList = ArrayList()
            // Marks every item as unanswered; -1.0 is the value the enable check looks for.
            for (i in mData1.dataArr!!.indices) {
                answerList!!.add(i, -1.0)
            }
            // Gives each item an equal share, so 4 items are worth 25.0 each and an all-correct
            // sheet sums to 100.0.
            score = 100.0 / mData1.dataArr!!.size
        }

    }

    /**
     * Answers can be changed freely before grading, because each click overwrites the slot for its
     * position.
     */
    override fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean) {
        if (isTrue) {
            answerList!![position] = score
        } else {
            answerList!![position] = 0.0
        }

        //当有选项没有选时，lock check按钮
        var isAllSelect = true
        // A single remaining -1.0 keeps the button disabled.
        for (s in answerList!!) {
            if (s == -1.0) {
                isAllSelect = false
            }
        }
        this.view!!.findViewById<Button>(R.id.btn_read_check_02).isEnabled = isAllSelect

    }

    /**
     * Adds each item's score into sumScore and returns per-item correctness, where 0.0 counts as
     * wrong and anything else as right. selectList is rebuilt here. A correct item records the
     * stored answer. A wrong item records the other code: stored answer "1" gives "2", and any
     * other answer gives "1".
     */
    private fun getresult(): MutableList<Boolean> {
        val result = mutableListOf<Boolean>()
        selectList = ArrayList()
        for ((i, item) in answerList!!.withIndex()) {
            sumScore = sumScore + item
            if (item == 0.0) {
                result.add(false)
                if ("1" == mData1.dataArr!![i].answer) {
                    selectList.add(i, "2")
                } else {
                    selectList.add(i, "1")
                }
            } else {
                result.add(true)
                selectList.add(i, mData1.dataArr!![i].answer)
            }

        }
        return result
    }

    override fun onClick(v: View?) {
        // The button label doubles as the state, with "CHECK" meaning grade and any other text
        // meaning advance.
        if (v!! == view!!.findViewById<Button>(R.id.btn_read_check_02)) {
            if ("CHECK".equals(view!!.findViewById<Button>(R.id.btn_read_check_02).text)) {
                //判断答案
                view!!.findViewById<Button>(R.id.btn_read_check_02).text = "NEXT"
                // The colours are set before notifyDataSetChanged so the redraw uses them.
                // Clearing the listener then freezes the graded answers.
                readJudgeAdapter.setItemColor(getresult())
                readJudgeAdapter.notifyDataSetChanged()
                readJudgeAdapter.setOnItemClickLitener(null)
            } else {
                mCallBack!!.onNext(sumScore, mCurrentIndex, selectList)
            }
        } else if (v == view!!.findViewById<ImageButton>(R.id.fbtn_back_content)) {
            // The back button passes -2 in place of an index and no choice list.
            mCallBack!!.onNext(sumScore, -2, null)
        }


    }
}
