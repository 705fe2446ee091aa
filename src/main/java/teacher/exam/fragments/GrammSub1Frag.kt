/*
 * Shows one grammar choice question with three or four option buttons, and reports back once the
 * student picks one. The host calls setData, and optionally setOnCallBack, before the base class
 * runs setupViews and initialized to fill the layout from mData. A click maps its button to an
 * option index and lets TestBtnUtils mark btnList. One second later, the question's practiceId
 * goes to the callback.
 */
package teacher.exam.fragments

import android.os.Handler
import android.view.View
import android.widget.Button

import kotlinx.android.synthetic.main.fragment5.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.WorksBean
import student.lesson.utils.FillBlankView
import student.lesson.utils.TestBtnUtils

/**
 * 语法选择填空
 */
class GrammSub1Frag : BaseStudentFragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    /**
     * Required by FillBlankView.OnItemClickLitener; the body is empty, so item clicks do nothing
     * here.
     */
    override fun onItemClick(answer: String?, position: Int) {
    }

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
        // mPage and mSum are shown as passed to setData, so index 3 of 10 reads "3/10".
        tv_test_step_03.text = "${mPage}/${mSum}"
        tv_test_title_03.text = mData.requirement
        if(mData.subjectType == 1013){
            tv_test_content_13.visibility = View.VISIBLE
        }else{
            tv_test_content_13.visibility = View.GONE
        }
        // Each "@" in the stem becomes a line break.
        tv_content_03.text = mData.subjectInfo.stems.replace("@","\n")
        // Options 0 to 2 are read without a size check, so the question needs at least three
        // options. A fourth button is only filled and added to btnList when a fourth option
        // exists.
        btn_choose_a_03.text = mData.subjectInfo.options[0].option
        btn_choose_b_03.text = mData.subjectInfo.options[1].option
        btn_choose_c_03.text = mData.subjectInfo.options[2].option
        btnList = mutableListOf(btn_choose_a_03, btn_choose_b_03,btn_choose_c_03)
        if(mData.subjectInfo.options.size>3){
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

    /**
     * Each click posts its own delayed callback, and nothing is sent if no callback was set.
     */
    private fun chooseResult(result:Int) {
        TestBtnUtils.chooseItemForIndex(activity, result, mData.subjectInfo, btnList)
        //延时回调
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mData.practiceId)
        }, 1000)
    }

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    private var btnList: MutableList<Button> = ArrayList()

    /**
     * This must run before initialized because mData is lateinit, and a null data throws at
     * data!!.
     */
    fun setData(data: WorksBean?, index: Int, sum: Int) {
        this.mData = data!!
        this.mPage = index
        this.mSum = sum
    }

    protected lateinit var mData: WorksBean
    protected var mCallBack: OnNextCallBack? = null
    protected var mSum: Int? = null
    protected var mPage: Int? = null
}
