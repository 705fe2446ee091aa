/*
 * A reading-judgement question page: it shows one row per entry of mData.subjectInfo.dataArr and
 * records, per row, the option picked and the points earned. initialized() must run before any row
 * callback or makeJson, because it sizes answerList and selectList to the row count and fixes the
 * per-row score. Each row callback updates both lists and enables the NEXT button only once every
 * row has an answer. NEXT or back then hands mCallBack a JSON result built from selectList and the
 * per-row outcomes.
 */
package student.lesson.fragment.testWork

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChooseAdapter
import student.lesson.utils.ButtonUtilTalk

class FragmentType17 : BaseTestFragment(), View.OnClickListener,
    MidReadChooseAdapter.OnItemClickLitener {
    /**
     * Per-row points: -1.0 marks a row not yet answered, otherwise the row holds either score or
     * 0.0.
     */
    private var answerList: MutableList<Double> = arrayListOf()
    /**
     * Per-row option chosen, as passed by the adapter; "" until the row is answered.
     */
    private var selectList: MutableList<String> = arrayListOf()
    private lateinit var readJudgeAdapter: MidReadChooseAdapter
    private var score: Double = 0.0
    private var sumScore: Double = 0.0
    private var isLoad = false
    override fun getLayoutID(): Int {
        return R.layout.fragment_read_3
    }

    override fun setupViews(view: View?) {
        isLoad = true
        updateSubjectData()
    }

    override fun initialized() {
        view?.findViewById<FrameLayout>(R.id.layout_desc)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.btn_read_check_03)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_read_check_03)?.text ="NEXT"
        view?.findViewById<ImageButton>(R.id.fbtn_back_content_03)?.setOnClickListener(this)
        view?.findViewById<RecyclerView>(R.id.rlv_read_choose)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rlv_read_choose)?.addItemDecoration(
            SpaceItemDecoration(
                0,
                10
            )
        )
        readJudgeAdapter = MidReadChooseAdapter(mData.subjectInfo.dataArr!!, activity)
        view?.findViewById<RecyclerView>(R.id.rlv_read_choose)?.adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)
        answerList = arrayListOf()
        selectList = arrayListOf()
        // The placeholders give each row an existing slot, since onItemJudgeIndexClick replaces
        // entries by index.
        for (i in mData.subjectInfo.dataArr!!.indices) {
            answerList.add(i, -1.0)
            selectList.add(i, "")
        }
        // Even share of 100 per row, e.g. 4 rows give 25.0 each; with no rows the Double division
        // yields Infinity rather than throwing.
        score = 100.0 / mData.subjectInfo.dataArr!!.size
    }

    override fun updateSubjectData() {
        // Skips work until setupViews has set isLoad.
        if (!isLoad) return

    }

    /**
     * 条目选择回调
     */
    override fun onItemJudgeIndexClick(v: View?, index: Int, answer: Boolean, selectIndex: String) {
        // index is the adapter row position and must be below the row count set up in initialized.
        selectList[index] = selectIndex
        if (answer) {
            answerList[index] = score
        } else {
            answerList[index] = 0.0
        }

        // finish stays true only if no row still holds the -1.0 placeholder.
        var finish = true

        for (ans in answerList.indices) {
            if (answerList[ans] == -1.0) {
                finish = false
            }
        }
        view?.findViewById<Button>(R.id.btn_read_check_03)?.isEnabled = finish
    }

    /**
     * 获取结果
     */
    private fun getresult(): List<Boolean> {
        val results: MutableList<Boolean> = arrayListOf()
        for (i in answerList.indices) {
            sumScore += answerList[i]
            // Only a positive entry counts as correct, so 0.0 and a -1.0 left unanswered both
            // read as false.
            if (answerList[i] <= 0.0) {
                results.add(false)
            } else {
                results.add(true)
            }
        }
        return results
    }

    override fun onClick(v: View) {
        if (v == view?.findViewById<Button>(R.id.btn_read_check_03)) {
            // initialized sets the label to "NEXT", so the else branch is the one that reports the
            // result.
            if ("CHECK" == view?.findViewById<Button>(R.id.btn_read_check_03)!!.text){

            }else{
                // Ignores a repeated tap that comes too soon after the previous one.
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
                mCallBack!!.onOptionEnd(mPage!!, makeJson(false))
            }
        } else if (v == view?.findViewById<ImageButton>(R.id.fbtn_back_content_03)) {
            // Page -2 marks the back action to the callback.
            mCallBack!!.onOptionEnd(-2, makeJson(false))
        }
    }

    private fun makeJson(b: Boolean): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData.practiceId)
        jsonObject.put("score", mData.score)
        jsonObject.put("practiceType", mData.practiceType)
        val userSelect = StringBuffer()
        for (j in selectList) {
            userSelect.append("$j,")
        }
        // Drops the trailing comma, e.g. "1,","0," join to "1,0".
        jsonObject.put("userSelect", userSelect.substring(0, userSelect.length - 1))
        var userScore = 0
        // Counts correct rows, then scales mData.score by the share correct: with mData.score 100
        // and 3 of 4 correct, 300 / 4 gives 75.
        for (i in getresult().indices) {
            if (getresult()[i]) {
                userScore++
            }
        }
        val score = mData.score * userScore
        jsonObject.put("userScore", score / answerList.size)
        return jsonObject
    }
}
