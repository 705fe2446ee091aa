/*
 * Shows one grammar entry as a title plus a list built from the GrammarBean's titleList, with a
 * start button below. The host must call setData before initialized runs, because both beans are
 * read with !!. Tapping start reports "-1" through OnNextCallBack, then opens MiddleSubActivity
 * with the TypesBean.
 */
package teacher.exam.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import kotlinx.android.synthetic.main.fragment_grammar_detail.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.MiddleSubActivity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidGrammarDetailAdapter
import student.lesson.beans.GrammarBean
import student.lesson.beans.TypesBean

class GrammarDetailFrag : BaseStudentFragment(),View.OnClickListener{
    protected var mCallBack: OnNextCallBack? = null
    private var mData: GrammarBean? = null
    private var mTypeData: TypesBean? = null
    interface OnNextCallBack {
        fun onOptionEnd(str:String)
    }

    /**
     * Must be called before the start button is tapped, since onClick dereferences mCallBack with
     * !!.
     */
    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_grammar_detail
    }

    override fun setupViews(view: View?) {
        rlv_grammar_detail.layoutManager = LinearLayoutManager(activity!!.applicationContext)
        rlv_grammar_detail.addItemDecoration(SpaceItemDecoration(0, 10))
        btn_grammar_start.setOnClickListener(this)
    }



    private lateinit var midGrammarDetailAdapter: MidGrammarDetailAdapter
    override fun initialized() {
       tv_grammar_detail_title.text = mData!!.typeName
        midGrammarDetailAdapter = MidGrammarDetailAdapter(mData!!.titleList, mContext!!)
        rlv_grammar_detail.adapter = midGrammarDetailAdapter
    }
    fun setData(data: GrammarBean,typeBean: TypesBean){
        mData = data
        mTypeData = typeBean
    }

    override fun onClick(v: View?) {
        if(v!! == btn_grammar_start){
            // The callback fires before the activity is started, so the host receives "-1" first.
            mCallBack!!.onOptionEnd("-1")
            val bundle = Bundle()
            // "ENTER_DATA" is the same key ReadFrag uses when it opens MiddleSubActivity.
            bundle.putSerializable("ENTER_DATA", mTypeData!!)
            toActivity(MiddleSubActivity::class.java, bundle)
        }
    }
}
