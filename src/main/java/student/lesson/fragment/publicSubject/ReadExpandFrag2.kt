/*
 * Runs a reading true/false exercise whose questions are listed in a RecyclerView through
 * MidReadJudgeAdapter. Each judgement the adapter reports is stored per question as a score share
 * or 0.0, replacing a -1.0 unanswered marker. The check button is enabled only once no marker
 * remains. Pressing it first colours each item and plays a result sound, then hands control to the
 * callback; the back button reports with -21 instead of the practice id.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadJudgeAdapter
import student.lesson.beans.ReadExpandListBean
import student.lesson.utils.LearnChooseTool

class ReadExpandFrag2 : BasePublicFragment<ReadExpandListBean>(), View.OnClickListener, MidReadJudgeAdapter.OnItemClickLitener {

    /**
     * 单个题目的分数
     */
    private var score: Double = 0.toDouble()

    /**
     * 获取总分
     */
    private var sumScore: Double = 0.toDouble()
    private lateinit var readJudgeAdapter: MidReadJudgeAdapter

    /**
     * 接收选择结果
     */
    private var answerList: MutableList<Double>? = null

    override fun getLayoutID() = R.layout.fragment_read_2

    /**
     * Left empty, so hiding or showing this fragment triggers nothing here.
     */
    override fun onHiddenChanged(hidden: Boolean) {}

    override fun setupViews(view: View) {
        this.view!!.findViewById<TextView>(R.id.tv_read_step_2)!!.text = mPage.toString() + "/" + mSumPage
        this.view!!.findViewById<TextView>(R.id.tv_read_title_2)!!.text = mData!!.requirement
        this.view!!.findViewById<Button>(R.id.btn_read_check_02)!!.setOnClickListener(this)
        this.view!!.findViewById<ImageButton>(R.id.fbtn_back_content)!!.setOnClickListener(this)
        this.view!!.findViewById<RecyclerView>(R.id.rlv_read_judge)!!.layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.rlv_read_judge)!!.addItemDecoration(SpaceItemDecoration(0, 10))
    }

    override fun initialized() {
        readJudgeAdapter = MidReadJudgeAdapter(mData!!.subjectInfo!!.dataArr!!, activity)
        view!!.findViewById<RecyclerView>(R.id.rlv_read_judge)!!.setAdapter(readJudgeAdapter)
        readJudgeAdapter.setOnItemClickLitener(this)
        answerList = arrayListOf()
        for (i in 0 until mData!!.subjectInfo!!.dataArr!!.size) {
            // Filled with -1.0 before any click so onItemJudgeClick can overwrite positions by
            // index.
            answerList!!.add(i, -1.0)
        }
        // With 5 questions each correct answer is worth 20.0.
        score = 100 / mData!!.subjectInfo!!.dataArr!!.size.toDouble()
    }

    override fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean) {
        if (isTrue) {
            answerList!![position] = score
        } else {
            answerList!![position] = 0.0
        }
        var flag = true
        for (i in answerList!!.indices) {
            if (answerList!![i] == -1.0) {
                flag = false
            }
        }
        // Enabled only when every position has been judged; judging a question again overwrites
        // its entry.
        this.view!!.findViewById<Button>(R.id.btn_read_check_02)!!.isEnabled = flag
    }


    /**
     * 给选择的答案染色
     *
     * @return 答案染色
     */
    private fun getresult(): List<Boolean> {
        val answerBoolean = ArrayList<Boolean>()

        for (i in answerList!!.indices) {
            // sumScore is never reset, so each call adds the entries again; an entry still at -1.0
            // would lower it by one.
            sumScore += answerList!![i]
            if (answerList!![i] == 0.0) {
                // Only an exact 0.0 counts as wrong; any other value is coloured as right.
                answerBoolean.add(false)
            } else {
                answerBoolean.add(true)
            }
        }
        return answerBoolean
    }

    override fun onClick(v: View) {
        if (v == view!!.findViewById<Button>(R.id.btn_read_check_02)) {
            if ("CHECK" == view!!.findViewById<Button>(R.id.btn_read_check_02)!!.text) {
                view!!.findViewById<Button>(R.id.btn_read_check_02)!!.text = "NEXT"
                readJudgeAdapter.setItemColor(getresult())
                // Colours are set before notifyDataSetChanged so the rebound rows pick them up.
                readJudgeAdapter.notifyDataSetChanged()
                // Clearing the listener stops further judgements after grading.
                readJudgeAdapter.setOnItemClickLitener(null)
                // The result is right only when every item holds its full share; a wrong (0.0) or
                // unanswered (-1.0) item plays the wrong-answer sound.
                if (answerList!!.any { it != score }) {
                    LearnChooseTool.getInstance().playResultVoice(activity, false)
                } else {
                    LearnChooseTool.getInstance().playResultVoice(activity, true)
                }
            } else {
                mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
            }
        } else if (v == view!!.findViewById<ImageButton>(R.id.fbtn_back_content)) {
            mCallBack!!.onOptionNext(-21, makeJson())
        }
    }

    private fun makeJson(): JSONObject {
        // Only practiceId is sent; sumScore stays local to this fragment.
        val map = JSONObject()
        map.put("practiceId", mData!!.practiceId)
        return map
    }
}
