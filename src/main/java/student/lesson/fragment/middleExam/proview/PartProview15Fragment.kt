/*
 * Shows one sub-question from a MiddleSubsBean as a set of word options in a multi-select flow
 * layout. Each selection rewrites a text line with the picked words. Once the number picked equals
 * the number of options, it reports the practiceId to the OnNextCallBack. setData and
 * setOnCallBack must run before initialized and before any selection.
 */
package student.lesson.fragment.middleExam.proview

import android.util.Log
import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_public_proview_word.*
import lib.student.base.BaseStudentFragment
import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.PublicOptionsBean
import student.lesson.beans.WorksBean
import student.lesson.beans.optionsBean
import student.lesson.utils.FlowLayoutRight

class PartProview15Fragment : BaseStudentFragment(), View.OnClickListener, FlowLayoutRight.OnClickListener1 {
    protected lateinit var mData: MiddleSubsBean
    protected lateinit var mMiddleData: WorksBean

    override fun getLayoutID(): Int {
        return R.layout.fragment_public_proview_word
    }

    override fun setupViews(view: View?) {
        tv_sync_hint.setOnClickListener(this)
    }

    protected var mPage: Int? = null
    protected var mSum: Int? = null

    /**
     * Only the first entry of subjectList is kept. The index and sum are later shown as
     * "index/sum", for example 3/10.
     */
    fun setData(data: MiddleSubsBean, index: Int, sum: Int) {
        mData = data
        mMiddleData = data.subjectList[0]
        mPage = index
        mSum = sum
    }

    private var isTrue: Boolean = true

    override fun initialized() {
        tv_sync_title.text = mData.subjectList[0].subjectInfo.stems

        tv_read_title.text = mData.subjectList[0].requirement
        tv_read_step.text = "${mPage}/${mSum}"
        //题目出处
        if (mMiddleData.subjectInfo.source == "" || mMiddleData.subjectInfo.source == null) {
            mText_source.visibility = View.GONE
        } else {
            mText_source.visibility = View.VISIBLE

            mText_source.text = mMiddleData.subjectInfo.source

        }

        val array: ArrayList<String> = arrayListOf<String>()
        val listContent: ArrayList<PublicOptionsBean> = arrayListOf<PublicOptionsBean>()
        array.clear()
        listContent.clear()
        // options must be non-null, or the !! throws.
        val dataList: ArrayList<optionsBean> = mData.subjectList[0].subjectInfo.options!!
        for (t in dataList) {
            // Each option keeps its wordId in a PublicOptionsBean. array and listContent are
            // filled in the same order, so button labels and contents line up by index.
            listContent.add(PublicOptionsBean(t.wordId).apply {
                option = t.option
            })
            array.add(t.option)

        }

        flow_sync_choose.setIsMultiSelect(true)
        flow_sync_choose.setTextSize(16)
        flow_sync_choose.setPadding(20)
        flow_sync_choose.generateButton(array, 8)
        flow_sync_choose.setAnswer(mData.subjectList[0].subjectInfo.answerArr, activity)

        flow_sync_choose.setContents(listContent)

        flow_sync_choose.setOnClickListener1(this)
    }

    override fun onClick(view: TextView?, position: Int) {

    }

    override fun onClick(viewList: MutableList<View>?, posList: MutableList<Int>?, textList: MutableList<String>?) {
        val str = StringBuffer()
        for (i in (0..textList!!.size - 1)) {
            str.append(textList[i] + " ")
        }
        tv_sync_content.text = str.toString()

        // Completion is decided by count alone. For example, 4 picks out of 4 options fires
        // onOptionEnd with a fixed score of 0.0, and mCallBack must already be set.
        if (textList.size == mData.subjectList[0].subjectInfo.options!!.size) {
            Log.e("tag", "--------完成")
            mCallBack!!.onOptionEnd(mData.subjectList[0].practiceId, 0.0)
        }
    }

    override fun onClick(v: View?) {
        // Only the hint view is handled. Tapping it reveals the title and hides the hint.
        when (v!!) {
            //点击提示
            tv_sync_hint -> {
                tv_sync_title.visibility = View.VISIBLE
                tv_sync_hint.visibility = View.GONE
            }
        }
    }

    protected var mCallBack: OnNextCallBack? = null

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }
}
