/*
 * Shows one choice question taken from a MiddleSubsBean group, and reports a score once the
 * student picks an option. setData picks the question and the step label mode. The base class then
 * runs setupViews and initialized to fill the shared layout. A click maps to an option index, and
 * TestBtnUtils marks the buttons and returns whether the pick was right. One second later, the
 * callback gets the practiceId and a score of 100.0 or 0.0.
 */
package teacher.exam.fragments

import android.os.Handler
import android.view.View
import android.widget.Button

import kotlinx.android.synthetic.main.fragment5.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.TestBtnUtils

/**
 * 完型选择确定 普通选择
 */
class GrammSubFrag : BaseStudentFragment(), View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.fragment5
    }

    override fun setupViews(view: View?) {
        btn_choose_a_03.setOnClickListener(this)
        btn_choose_b_03.setOnClickListener(this)
        btn_choose_c_03.setOnClickListener(this)
        btn_choose_d_03.setOnClickListener(this)
    }

    override fun initialized() {
        // With a real page index the label counts within the group, so page 2 of a five-item
        // subjectList shows "3/5". With -1 it shows practiceId against totalNum instead.
        if(mPage!=-1){
            tv_test_step_03.text = "${mPage + 1}/${mMiddleData.subjectList.size}"
        }else{
            tv_test_step_03.text = "${mData.practiceId}/${mMiddleData.totalNum}"
        }
        tv_test_title_03.text = mData.requirement
        if (mData.subjectType == 1013) {
            tv_test_content_13.visibility = View.VISIBLE
        } else {
            tv_test_content_13.visibility = View.GONE
        }
        tv_content_03.text = mData.subjectInfo.stems.replace("@", "\n")
        // Options 0 to 2 are read unchecked, so at least three are needed; the fourth button joins
        // btnList only when a fourth option exists.
        btn_choose_a_03.text = mData.subjectInfo.options[0].option
        btn_choose_b_03.text = mData.subjectInfo.options[1].option
        btn_choose_c_03.text = mData.subjectInfo.options[2].option
        btnList = mutableListOf(btn_choose_a_03, btn_choose_b_03, btn_choose_c_03)
        if (mData.subjectInfo.options.size > 3) {
            btn_choose_d_03.text = mData.subjectInfo.options[3].option
            btn_choose_d_03.visibility = View.VISIBLE
            btnList.add(btn_choose_d_03)
        }
    }

    override fun onClick(v: View?) {
        when {
            v!! == btn_choose_a_03 -> {
                chooseResult(0)
            }
            v == btn_choose_b_03 -> {
                chooseResult(1)
            }
            v == btn_choose_c_03 -> {
                chooseResult(2)
            }
            v == btn_choose_d_03 -> {
                chooseResult(3)
            }
        }
    }

    private fun chooseResult(result: Int) {
        val resultCheck = TestBtnUtils.chooseItemForIndex(activity, result, mData.subjectInfo, btnList)
        // True from chooseItemForIndex gives full marks and false gives zero, with no partial
        // score.
        val score = if (resultCheck) 100.0 else 0.0
        //延时回调
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mData.practiceId, score)
        }, 1000)
    }

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    private var btnList: MutableList<Button> = ArrayList()

    /**
     * A page of -1 still shows the first question of subjectList; any other page must be a valid
     * index into it. A null data throws at data!!.
     */
    fun setData(data: MiddleSubsBean?,  page: Int) {
        this.mPage = page
        this.mMiddleData = data!!
        this.mData = if (page == -1) {
            data.subjectList[0]
        } else {
            data.subjectList[page]
        }
    }

    /**
     * This stays -1 until setData runs, and initialized reads it to choose the step label format.
     */
    private var mPage = -1
    protected lateinit var mData: WorksBean
    protected lateinit var mMiddleData: MiddleSubsBean
    protected var mCallBack: OnNextCallBack? = null
}
