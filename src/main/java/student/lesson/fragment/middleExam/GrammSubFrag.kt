/*
 * Shows one multiple-choice grammar subject and scores the first option the student taps. setData
 * must run before initialized, because initialized reads the lateinit mMiddleData and mData.
 * initialized fills the step label, the stem and two to four option buttons, and collects the
 * shown buttons in btnList. A tap goes from onClick to chooseResult, where TestBtnUtils judges the
 * choice and marks the buttons. A second later OnNextCallBack receives the practiceId and a score
 * of 100 or 0.
 */
package student.lesson.fragment.middleExam

import android.os.Handler
import android.view.View
import android.widget.Button

import kotlinx.android.synthetic.main.fragment5.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.TestBtnUtils

class GrammSubFrag : BaseStudentFragment(), View.OnClickListener {

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    protected lateinit var mMiddleData: MiddleSubsBean
    protected lateinit var mData: WorksBean
    protected var mCallBack: OnNextCallBack? = null
    /**
     * A value of -1 means no page index was given, so setData takes the first subject and the step
     * label shows practiceId over totalNum.
     */
    private var mPage = -1
    private var btnList = mutableListOf<Button>() // 保存选项按钮列表
    /**
     * Set by the first tap and cleared only by setData, so later taps on the same subject are
     * ignored.
     */
    private var mAnswered = false

    override fun getLayoutID(): Int = R.layout.fragment5

    override fun setupViews(view: View) {
        btn_choose_a_03.setOnClickListener(this)
        btn_choose_b_03.setOnClickListener(this)
        btn_choose_c_03.setOnClickListener(this)
        btn_choose_d_03.setOnClickListener(this)
    }

    override fun initialized() {
        // Example: page 2 of a five-subject list shows 3/5; with page -1, practiceId 7 and
        // totalNum 20, it shows 7/20.
        if (mPage != -1) {
            tv_test_step_03.text = "${mPage + 1}/${mMiddleData.subjectList.size}"
        } else {
            tv_test_step_03.text = "${mData.practiceId}/${mMiddleData.totalNum}"
        }

        tv_test_title_03.text = mData.requirement

        if (mData.subjectType == 1013) {
            tv_test_content_13.visibility = View.VISIBLE
        } else {
            tv_test_content_13.visibility = View.GONE
        }

        tv_content_03.text = mData.subjectInfo.stems.replace("@", "\n")
        // Options 0 and 1 are read without a size check, so every subject needs at least two
        // options.
        btn_choose_a_03.text = mData.subjectInfo.options[0].option
        btn_choose_b_03.text = mData.subjectInfo.options[1].option
        // btnList keeps the shown buttons in option order, so a button's position in it equals the
        // option index that chooseResult passes to TestBtnUtils.
        btnList = mutableListOf(btn_choose_a_03, btn_choose_b_03)

        if (mData.subjectInfo.options.size > 2) {
            btn_choose_c_03.visibility = View.VISIBLE
            btn_choose_c_03.text = mData.subjectInfo.options[2].option
            btnList.add(btn_choose_c_03)
        } else {
            btn_choose_c_03.visibility = View.GONE
        }

        if (mData.subjectInfo.options.size > 3) {
            btn_choose_d_03.text = mData.subjectInfo.options[3].option
            btn_choose_d_03.visibility = View.VISIBLE
            btnList.add(btn_choose_d_03)
        } else {
            btn_choose_d_03.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v!!) {
            btn_choose_a_03 -> chooseResult(0)
            btn_choose_b_03 -> chooseResult(1)
            btn_choose_c_03 -> chooseResult(2)
            btn_choose_d_03 -> chooseResult(3)
        }
    }

    // 选择答案后的处理
    private fun chooseResult(index: Int) {
        if (mAnswered) return
        mAnswered = true
        val match = TestBtnUtils.chooseItemForIndex(
            activity,
            index,
            mData.subjectInfo,
            btnList
        )

        // Scoring is all or nothing: 100.0 when TestBtnUtils reports a match, otherwise 0.0.
        val score = if (match) 100.0 else 0.0

        // The callback is delayed by 1000 ms, so the result marking on the buttons stays visible
        // before the next subject; only the first tap per subject posts a callback.
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mData.practiceId, score)
        }, 1000)
    }

    // 设置题目数据
    fun setData(data: MiddleSubsBean?, page: Int) {
        mPage = page
        // Clearing the flag lets a reused fragment accept a tap on its new subject.
        mAnswered = false
        mMiddleData = data!!
        mData = if (page == -1) {
            data.subjectList[0]
        } else {
            data.subjectList[page]
        }
    }

    // 设置回调
    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }
}
