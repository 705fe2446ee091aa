/*
 * A fill-in page: the passage in mData.subjectInfo.content is cut at "]" into segments, each shown
 * with mData.subjectInfo.options, and the comma-separated mData.subjectInfo.answer gives the
 * expected choice per blank. initialized() builds the segments, the adapter and answerList, which
 * holds one chosen string per expected answer. Each item callback stores a choice and enables NEXT
 * only when no blank is empty. NEXT then compares the choices with the answers in order and sends
 * the JSON result through mCallBack.
 */
package student.lesson.fragment.testWork

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import lib.common.utils.DensityUtil

import org.json.JSONObject

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChoose21Adapter
import student.lesson.utils.ButtonUtilTalk

class FragmentType21 : BaseTestFragment(), View.OnClickListener,
    MidReadChoose21Adapter.OnItemClickLitener {
    private var answerList: MutableList<String> = arrayListOf()
    private lateinit var chooseAdapter21: MidReadChoose21Adapter
    private var score: Double = 0.0
    private lateinit var lists: MutableList<String>
    private var sumScore: Double = 0.0
    private var isLoad = false
    override fun getLayoutID(): Int {
        return R.layout.fragment_read_5
    }

    override fun setupViews(view: View?) {
        isLoad = true
        updateSubjectData()
    }

    override fun initialized() {
        view?.findViewById<FrameLayout>(R.id.layout_desc)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.btn_read_check_21)?.setOnClickListener(this)
        view?.findViewById<ImageButton>(R.id.fbtn_back_content_21)?.setOnClickListener(this)
        view?.findViewById<ImageButton>(R.id.fbtn_back_content_21)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_read_title_21)?.text = mData.requirement
        view?.findViewById<Button>(R.id.btn_read_check_21)?.text ="NEXT"
        // "@" turns into a line break, and each piece gets its "]" back except the last, e.g.
        // "a]b]c" becomes "a]", "b]", "c"; content ending in "]" leaves a last segment of "".
        val e =
            mData.subjectInfo.content.replace("@", "\n").split("]")
        lists = arrayListOf()
        for (e1 in e) {
            lists.add(e1 + "]")
        }
        lists[lists.size - 1] = lists[lists.size - 1].replace("]", "")


        view?.findViewById<RecyclerView>(R.id.rlv_read_choose)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rlv_read_choose)?.addItemDecoration(
            SpaceItemDecoration(
                0,
                1
            )
        )
        // String.split always returns at least one element, so there is at least one expected
        // answer, even for an empty answer string.
        val split = mData.subjectInfo.answer.split(",")
        // One empty entry per passage segment, handed to the adapter together with the segments.
        val defa: MutableList<String> = arrayListOf()
        for (e in lists) {
            defa.add("")
        }
        chooseAdapter21 =
            MidReadChoose21Adapter(lists, mData.subjectInfo.options, split, defa, activity)

        view?.findViewById<RecyclerView>(R.id.rlv_read_choose)?.adapter = chooseAdapter21
        chooseAdapter21.setOnItemClickLitener(this)
        answerList = arrayListOf()
        // answerList follows the number of expected answers, not the number of segments, and ""
        // marks a blank that is not yet filled.
        for (i in split.indices) {
            answerList.add("")
        }
        // Points per blank, e.g. 4 answers give 25.0; split is never empty, so there is no
        // division by zero.
        score = 100.0 / split.size
    }

    override fun updateSubjectData() {
        if (!isLoad) return
        // Step indicator such as "2/5", built from the current page and the total.
        view?.findViewById<TextView>(R.id.tv_read_step_21)?.text = "$mPage/$mSum"
        // The image is shown only for a non-null, non-empty URL, centre-cropped with corners
        // rounded by 7dp converted to pixels.
        if (mData.subjectInfo.stemsImage != null && mData.subjectInfo.stemsImage != "") {
            view?.findViewById<ImageView>(R.id.mImage_read)?.visibility = View.VISIBLE
            val i = DensityUtil.dp2px(mContext!!, 7f)
            Glide.with(this)
                .load(mData.subjectInfo.stemsImage)
                .centerCrop()
                .transform(RoundedCorners(i))
                .into(view?.findViewById<ImageView>(R.id.mImage_read)!!)
        } else {
            view?.findViewById<ImageView>(R.id.mImage_read)?.visibility = View.GONE

        }
    }


    override fun onItemClick(v: View?, index: Int, content: String) {
        // index must be below the number of expected answers; a content of "" leaves that blank
        // counted as unfilled.
        answerList[index] = content
        var finish = true
        for (sCh in answerList) {
            if ("" == sCh) {
                finish = false
            }
        }
        view?.findViewById<Button>(R.id.btn_read_check_21)?.isEnabled = finish
    }


    /**
     * 获取结果
     */
    private fun getresult(): List<Boolean> {
        val results: MutableList<Boolean> = arrayListOf()
        // Matches answers by position: a blank is correct only when its chosen string equals the
        // expected one exactly, including case and spaces.
        val split = mData.subjectInfo.answer.split(",")
        for (i in split.indices) {
            if (split[i] == answerList[i]) {
                sumScore += score
                results.add(true)
            } else {
                results.add(false)
            }
        }
        results.add(false)
        return results
    }

    override fun onClick(v: View) {
        if (v == view?.findViewById<Button>(R.id.btn_read_check_21)) {
            // initialized sets the label to "NEXT", so the else branch is the one that reports the
            // result.
            if ("CHECK" == view?.findViewById<Button>(R.id.btn_read_check_21)!!.text){

            }else{
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
                mCallBack!!.onOptionEnd(mPage!!, makeJson(false))
            }
        } else if (v == view?.findViewById<ImageButton>(R.id.fbtn_back_content_21)) {
            // Page -2 marks the back action; initialized hides this button.
            mCallBack!!.onOptionEnd(-2, makeJson(false))
        }
    }

    private fun makeJson(b: Boolean): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData.practiceId)
        jsonObject.put("score", mData.score)
        jsonObject.put("practiceType", mData.practiceType)
        val userSelect = StringBuffer()
        for (j in answerList) {
            userSelect.append("$j,")
        }
        // Drops the trailing comma so the choices read as "A,B,C".
        jsonObject.put("userSelect", userSelect.substring(0, userSelect.length - 1))
        var userScore = 0
        for (i in getresult().indices) {
            if (getresult()[i]) {
                userScore++
            }
        }
        // Scales mData.score by the share of correct blanks over answerList.size, e.g. 100 with 2
        // of 4 correct gives 200 / 4 = 50.
        val score = mData.score * userScore
        jsonObject.put("userScore", score / answerList.size)
        return jsonObject
    }
}
