/*
 * Shows learned and total counts with a list of GrammarsBean items, forwards list taps to
 * OnNextCallBack.onGaoPinClick, and opens MiddleSub2Activity when the start button is pressed.
 * setData must run before the view is built, and setTypeData must run before the button is
 * pressed. The click handler is attached only inside initialized, so the button does nothing until
 * binding has happened.
 */
package student.lesson.fragment.middleExam

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_middle_gaopin.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.MiddleSub2Activity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidGaopinAdapter
import student.lesson.beans.GrammarsBean
import student.lesson.beans.TypesBean

/**
 * 中考真题 */
class Gaopin_Fragment : BaseStudentFragment(), MidGaopinAdapter.OnItemClickLitener, View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.fragment_middle_gaopin
    }

    private lateinit var mData: ArrayList<GrammarsBean>
    private var mTypeData: TypesBean? = null
    private lateinit var midGaopinAdapter: MidGaopinAdapter
    private var mCallBack: OnNextCallBack? = null
    private val MIDDLE_TYPE = 2

    private var typeSubjectNum: String = ""
    private var typeHaveLearnedNum: String = ""

    /**
     * Cleared by setupViews; while it is true, initialized returns without touching any view.
     */
    private var mIsNoLoad = true

    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    override fun setupViews(view: View) {
        mIsNoLoad = false
        updateData()
    }

    override fun onClick(v: View?) {
        // In this class only the start button registers this listener, so v is that button here.
        when (v!!) {
            btn_gaopin_start -> {
                val bundle = Bundle()
                // Passes the selected TypesBean under the key ENTER_DATA; this throws if
                // setTypeData was never called.
                bundle.putSerializable("ENTER_DATA", mTypeData!!)
                toActivity(MiddleSub2Activity::class.java, bundle)
            }
        }
    }

    fun setData(data: ArrayList<GrammarsBean>, typeSubjectNum: String, typeHaveLearnedNum: String) {

        this.mData = data
        this.typeSubjectNum = typeSubjectNum
        this.typeHaveLearnedNum = typeHaveLearnedNum

    }

    fun setTypeData(mTypeData: TypesBean) {
        this.mTypeData = mTypeData
    }

    override fun initialized() {
        if (mIsNoLoad) return
        tv_gaohave.text = typeHaveLearnedNum
        mText_gaocishu.text = typeSubjectNum
        rlvgaopim_grammar.layoutManager = LinearLayoutManager(context)
        rlvgaopim_grammar.addItemDecoration(SpaceItemDecoration(0, 10))
        // Throws if setData has not supplied mData before this runs.
        midGaopinAdapter = MidGaopinAdapter(mData, mContext!!, MIDDLE_TYPE)
        rlvgaopim_grammar.adapter = midGaopinAdapter
        midGaopinAdapter.setOnItemClickLitener(this)
        btn_gaopin_start.setOnClickListener(this)

    }


    interface OnNextCallBack {
        fun onGaoPinClick(position: Int)
    }

    override fun onItemClick(position: Int) {
        // Taps are dropped when no callback has been set.
        if (mCallBack != null)
            mCallBack!!.onGaoPinClick(position)
    }

    private fun updateData() {

    }
}
