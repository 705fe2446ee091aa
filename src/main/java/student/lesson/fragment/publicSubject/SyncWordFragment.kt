/*
 * Shows a word-ordering practice in which each option becomes a multi-select button in a
 * FlowLayoutRight, which also receives the expected answer and the option beans. Each selection
 * callback writes the picked words into tv_sync_content. Once as many words are picked as there
 * are options, it reports the item to mCallBack with a score of 100. Tapping tv_sync_hint makes
 * the stem title visible and hides the hint.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_public_sync_word.*
import org.json.JSONObject
import student.lesson.R
import student.lesson.beans.PublicWorkBean
import student.lesson.utils.FlowLayoutRight

class SyncWordFragment : BasePublicFragment<PublicWorkBean>(), View.OnClickListener, FlowLayoutRight.OnClickListener1 {
    override fun getLayoutID(): Int = R.layout.fragment_public_sync_word

    override fun setupViews(view: View?) {
        tv_sync_step_word.text = "${mPage + 1}/${mSumPage}"
        tv_sync_hint.setOnClickListener(this)
        tv_sync_title.text = mData!!.stems
        updateSubjectData()
    }

    private fun updateSubjectData() {
        val stringList = mutableListOf<String>()
        for (bean in mData!!.options) {
            stringList.add(bean.option)
        }
        flow_sync_choose.setIsMultiSelect(true)
        flow_sync_choose.setTextSize(16)
        flow_sync_choose.setPadding(20)
        flow_sync_choose.generateButton(stringList, 8)
        flow_sync_choose.setAnswer(mData!!.answerArr, activity)
        flow_sync_choose.setContents(mData!!.options)
        flow_sync_choose.setOnClickListener1(this)
    }

    /**
     * 监听多选按钮的回调
     */
    override fun onClick(viewList: List<View>?, posList: List<Int>?, textList: List<String>?) {
        val sb = StringBuffer()
        for (i in textList!!.indices) {
            sb.append(textList[i] + " ")
        }
        tv_sync_content.text = sb.toString()

        // Completion is judged by the count of picks alone, and makeJson is only called with true
        // here.
        if (textList.size == mData!!.options.size) {
            mCallBack?.onOptionNext(mData!!.practiceId, makeJson(true))
        }
    }

    /**
     * Single-view clicks from the flow layout go unused; selection arrives through the list
     * callback above.
     */
    override fun onClick(view: TextView?, position: Int) {
    }

    override fun onClick(v: View?) {
        when (v!!) {
            tv_sync_hint -> {
                tv_sync_title.visibility = View.VISIBLE
                tv_sync_hint.visibility = View.GONE
            }
        }
    }

    private fun makeJson(result: Boolean): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData!!.practiceId)
        // The score is a string, "100" or "0", matching the format SyncFragment sends.
        if (result) jsonObject.put("score", "100") else jsonObject.put("score", "0")
        return jsonObject
    }
}
