/*
 * Shows the detail of one grammar type as a list of its titles, and starts the practice for that
 * type from a button. setData must run before initialized, which reads mData for the title and the
 * adapter. setOnCallBack must run before the start button is tapped.
 */
package student.lesson.fragment.middleExam

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_grammar_detail.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.MiddleSubActivity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidGrammarDetailAdapter
import student.lesson.beans.GrammarBean
import student.lesson.beans.TypesBean
import student.lesson.beans.contentsBean

class GrammarDetailFrag : BaseStudentFragment(), View.OnClickListener {

    interface OnNextCallBack {
        fun onOptionEnd(type: String)
    }

    protected var mCallBack: OnNextCallBack? = null
    private var mData: GrammarBean? = null
    private var mTypeData: TypesBean? = null
    private lateinit var midGrammarDetailAdapter: MidGrammarDetailAdapter


    override fun getLayoutID(): Int {
        return R.layout.fragment_grammar_detail
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    fun setData(data: GrammarBean, typeBean: TypesBean) {
        this.mData = data
        // mTypeData is read only when the start button is tapped.
        this.mTypeData = typeBean
    }


    override fun setupViews(view: View) {
        rlv_grammar_detail.layoutManager = LinearLayoutManager(context) //初始化
        rlv_grammar_detail.addItemDecoration(SpaceItemDecoration(0, 10))
        btn_grammar_start.setOnClickListener(this)
    }

    override fun initialized() {
        tv_grammar_detail_title.text = mData!!.typeName
        midGrammarDetailAdapter =
            MidGrammarDetailAdapter(mData!!.titleList as List<contentsBean>, mContext!!)
        rlv_grammar_detail.adapter = midGrammarDetailAdapter

    }


    override fun onClick(v: View?) {
        when (v!!) {
            btn_grammar_start -> {
                // The host is told first, with the fixed string -1. Then MiddleSubActivity is
                // opened with the TypesBean from setData under the key ENTER_DATA.
                mCallBack!!.onOptionEnd("-1")
                val b = Bundle()
                b.putSerializable("ENTER_DATA", mTypeData!!)
                toActivity(MiddleSubActivity::class.java, b)
            }
        }
    }
}
