/*
 * Runs one multiple-choice reading step: it shows the step counter and requirement, lists the
 * choice items in a RecyclerView and records each item's outcome as the adapter reports clicks.
 * The check button turns on once every item has an outcome. Pressing it while it reads CHECK
 * colours the items by correctness, stops further clicks and plays a result sound. Pressing it
 * again, or pressing the back button, hands a JSON object holding practiceId to mCallBack.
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
import student.lesson.adapters.MidReadChooseAdapter
import student.lesson.beans.ReadExpandListBean
import student.lesson.beans.dataArrBean
import student.lesson.utils.LearnChooseTool

class ReadExpandFrag3 : BasePublicFragment<ReadExpandListBean>(), View.OnClickListener, MidReadChooseAdapter.OnItemClickLitener {
    /**
     * Holds one entry per item: -1.0 until the item is answered, then score for a correct pick or
     * 0.0 for a wrong one.
     */
    private var answerList: MutableList<Double>? = null
    private var score: Double = 0.0
    private var sumScore: Double = 0.0
    private lateinit var readJudgeAdapter: MidReadChooseAdapter

    override fun getLayoutID(): Int = R.layout.fragment_read_3

    override fun setupViews(view: View?) {
        requireView().findViewById<TextView>(R.id.tv_read_step_3).text = "${getMPage()}/${getMSumPage()}"
        requireView().findViewById<TextView>(R.id.tv_read_title_3).text = getMData()!!.requirement
        requireView().findViewById<Button>(R.id.btn_read_check_03).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_03).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).addItemDecoration(SpaceItemDecoration(0, 10))
    }

    override fun initialized() {
        readJudgeAdapter = MidReadChooseAdapter(getMData()!!.subjectInfo.dataArr!! as List<dataArrBean>, activity)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)
        // Every slot starts at -1.0 so that onItemJudgeIndexClick can tell unanswered items apart
        // from wrong ones.
        answerList = ArrayList<Double>()
        for (i in 0 until getMData()!!.subjectInfo.dataArr!!.size) {
            answerList!!.add(i, -1.0)
        }

        // Each item gets an equal share of 100 points; with 4 items score is 25.0, and with 3
        // items it is about 33.33.
        score = 100 / getMData()!!.subjectInfo.dataArr!!.size.toDouble()
    }

    /**
     * A later click on the same position overwrites the earlier outcome, so only the last choice
     * made for each item counts.
     */
    override fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex: String) {
        if (isTrue) {
            answerList!![position] = score
        } else {
            answerList!![position] = 0.0
        }
        // The button stays disabled while any entry still holds the -1.0 marker.
        var isOver = true
        for (i in 0 until answerList!!.size) {
            if (answerList!![i] == -1.0)
                isOver = false
        }
        requireView().findViewById<Button>(R.id.btn_read_check_03).isEnabled = isOver
    }

    /**
     * Builds the flags passed to setItemColor. An entry equal to zero (a wrong pick) gives false
     * and any other value gives true, because == on statically typed Doubles treats -0.0 and 0.0
     * as equal.
     */
    private fun getresult(): MutableList<Boolean> {
        val readJudgeResult = ArrayList<Boolean>()
        for (i in answerList!!.indices) {
            // Adds each item's points to sumScore; with 4 items and 3 correct at 25.0 each, the
            // total is 75.0.
            sumScore = sumScore.plus(answerList!![i])
            if (answerList!![i] == -0.0)
                readJudgeResult.add(false)
            else
                readJudgeResult.add(true)
        }
        return readJudgeResult
    }

    override fun onClick(view: View?) {
        // The button's label serves as its state: CHECK means the results are not shown yet, and
        // NEXT means they are.
        if (view!! == requireView().findViewById<Button>(R.id.btn_read_check_03)) {
            if ("CHECK".equals(requireView().findViewById<Button>(R.id.btn_read_check_03).text)) {
                //展示判断结果
                requireView().findViewById<Button>(R.id.btn_read_check_03).text = "NEXT"
                readJudgeAdapter.setItemColor(getresult())
                readJudgeAdapter.notifyDataSetChanged() //刷新adapter
                // Removing the listener freezes answerList, so the colours and the sound reflect
                // the answers as they stood when checked.
                readJudgeAdapter.setOnItemClickLitener(null) //取消点击
                // The success sound needs every item to hold its full share.
                if (answerList!!.all { it == score }) {
                    LearnChooseTool.instance.playResultVoice(mContext!!, true)
                } else {
                    LearnChooseTool.instance.playResultVoice(mContext!!, false)
                }
            } else {
                // The second press moves on, passing this practice's id both as the first argument
                // and inside the JSON.
                mCallBack!!.onOptionNext(getMData()!!.practiceId, makeJson())
            }
        } else if (view == requireView().findViewById<ImageButton>(R.id.fbtn_back_content_03)) {
            // -21 asks the host to go back to the reading content page
            mCallBack!!.onOptionNext(-21, makeJson())
        }
    }

    private fun makeJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", getMData()!!.practiceId)
        return jsonObject
    }
}
