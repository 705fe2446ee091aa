/*
 * Runs one multiple-choice reading exercise with the same grading flow as the true/false variant.
 * MidReadChooseAdapter reports each pick with its correctness and the chosen option string, which
 * is stored directly in selectList. Grading sums the per-item shares into sumScore, colours the
 * items and plays a result sound through LearnChooseTool. The second press forwards the results to
 * mCallBack.onNext.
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
import student.lesson.adapters.MidReadChooseAdapter
import student.lesson.beans.ReadsBean
import student.lesson.utils.LearnChooseTool

class Part17Type17Fragment : BaseLearnFragment<ReadsBean>(), View.OnClickListener,
    MidReadChooseAdapter.OnItemClickLitener{

    private lateinit var readJudgeAdapter: MidReadChooseAdapter
    private var isLoad = false
    private var sumScore = 0.0
    private var score = 0.0
    private var answerList: MutableList<Double>? = null
    private lateinit var selectList: MutableList<String>

    override fun getLayoutID(): Int = R.layout.fragment_read_3

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    override fun initialized() {
        // Progress is set here because updateSubjectData only returns. The title comes from
        // mData[0] rather than mData1.
        view!!.findViewById<TextView>(R.id.tv_read_step_3).text = "${mCurrentIndex + 1}/${mData.size}"
        view!!.findViewById<TextView>(R.id.tv_read_title_3).text = mData[0].requirement
        view!!.findViewById<Button>(R.id.btn_read_check_03).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.fbtn_back_content_03).setOnClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.rlv_read_choose).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rlv_read_choose).addItemDecoration(SpaceItemDecoration(0, 10))
        val dataArr = mData1.dataArr!!
        mContext?.let {
            readJudgeAdapter = MidReadChooseAdapter(dataArr,
                it
            )

            view!!.findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = readJudgeAdapter
            readJudgeAdapter.setOnItemClickLitener(this)
            //初始化每个item的答案
            answerList = ArrayList()
            // selectList is pre-filled with "" for each item so the index-based assignment in
            // onItemJudgeIndexClick has a slot to overwrite.
            selectList = ArrayList()
            for (i in mData1.dataArr!!.indices) {
                answerList!!.add(i, -1.0)
                selectList.add(i, "")

            }
            // Each item is worth 100 divided by the item count, for example 5 items at 20.0 each.
            score = 100.0/mData1.dataArr!!.size
        }

    }

    override fun updateSubjectData() {
        if (!isLoad) return
    }

    /**
     * Stores the option string exactly as the adapter gives it, replacing any earlier pick at that
     * position.
     */
    override fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex: String) {
        selectList[position] = selectIndex
        if (isTrue) {
            answerList!![position] = score
        } else {
            answerList!![position] = 0.0
        }

        //当有选项没有选时，lock check按钮
        var isAllSelect = true
        for (s in answerList!!) {
            if (s == -1.0) {
                isAllSelect = false
            }
        }
        this.view!!.findViewById<Button>(R.id.btn_read_check_03).isEnabled = isAllSelect
    }

    /**
     * Only sums the scores and flags correctness, since the choices were already recorded on
     * click.
     */
    private fun getresult(): MutableList<Boolean> {
        val result = mutableListOf<Boolean>()
        for (item in answerList!!) {
            sumScore = sumScore + item
            if (item == 0.0) {
                result.add(false)
            } else {
                result.add(true)
            }

        }
        return result
    }

    override fun onClick(v: View?) {
        if (v!! == view!!.findViewById<Button>(R.id.btn_read_check_03)) {
            if ("CHECK".equals(view!!.findViewById<Button>(R.id.btn_read_check_03).text)) {
                //判断答案
                view!!.findViewById<Button>(R.id.btn_read_check_03).text = "NEXT"
                readJudgeAdapter.setItemColor(getresult())
                readJudgeAdapter.notifyDataSetChanged()
                readJudgeAdapter.setOnItemClickLitener(null)
                // Compares with exact equality, so the success sound plays only when the summed
                // shares equal exactly 100.0, as with 4 items at 25.0.
                if (sumScore == 100.0) {
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                } else {
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                }
            } else {
                mCallBack!!.onNext(sumScore, mCurrentIndex, selectList)
            }
        } else if (v == view!!.findViewById<ImageButton>(R.id.fbtn_back_content_03)) {
            // Unlike the true/false variant, this back button reports a score of 0.0 with index
            // -2.
            mCallBack!!.onNext(0.0, -2, null)
        }


    }
}
