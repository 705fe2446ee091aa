/*
 * Uses the grammar list layout to show reading-type TypesBean items, passing type 2 to
 * MidGrammarAdapter. Unlike GrammarFrag, a tapped row does not go through the callback. Instead,
 * this fragment opens MiddleSubActivity itself with the chosen bean. As in GrammarFrag, setData
 * must come before setupViews because mData is lateinit.
 */
package teacher.exam.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import kotlinx.android.synthetic.main.fragment_grammar.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.MiddleSubActivity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidGrammarAdapter
import student.lesson.beans.TypesBean

class ReadFrag : BaseStudentFragment(),MidGrammarAdapter.OnItemClickLitener{
    protected var mCallBack: OnNextCallBack? = null
    private lateinit var mData: ArrayList<TypesBean>
    private val MIDDLE_TYPE = 2
    private var mIsNoLoad = true
    interface OnNextCallBack {
        fun onOptionEnd(position:Int)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_grammar
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        updateData()
    }



    private lateinit var midGrammarAdapter: MidGrammarAdapter
    override fun initialized() {
    }
    fun setData(data: ArrayList<TypesBean>){
        mData = data
    }

    private fun updateData() {
        if(mIsNoLoad) return
        rlv_grammar.layoutManager = LinearLayoutManager(activity!!.applicationContext)
        rlv_grammar.addItemDecoration(SpaceItemDecoration(0, 10))
        // GrammarFrag keeps this explanation text from the shared layout, but this list hides it.
        tv_grammar_explain.visibility = View.GONE
        midGrammarAdapter = MidGrammarAdapter(mData,mContext!!,MIDDLE_TYPE)
        rlv_grammar.adapter = midGrammarAdapter
        midGrammarAdapter.setOnItemClickLitener(this)
    }

    override fun onItemClick(view: View?, position: Int) {
        val bundle = Bundle()
        // The position indexes mData directly, so the list given to setData must be the one the
        // adapter shows.
        bundle.putSerializable("ENTER_DATA", mData[position])
        toActivity(MiddleSubActivity::class.java, bundle)
    }
}
