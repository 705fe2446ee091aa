/*
 * Lists middle-exam question groups in a RecyclerView through MidGrammarAdapter in type 2 mode.
 * Tapping a row opens MiddleSubActivity with that row's TypesBean under the ENTER_DATA key.
 * setData must run before setupViews, since updateData reads the lateinit list there. mIsNoLoad
 * keeps updateData from touching views before they exist.
 */
package student.lesson.fragment.middleExam

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.MiddleSubActivity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidGrammarAdapter
import student.lesson.beans.TypesBean

class ReadFrag : BaseStudentFragment(), MidGrammarAdapter.OnItemClickLitener {
    private var mCallBack: OnNextCallBack? = null
    override fun getLayoutID(): Int {
        return R.layout.fragment_grammar
    }

    override fun initialized() {

    }

    private lateinit var midGrammarAdapter: MidGrammarAdapter
    private lateinit var mData: ArrayList<TypesBean>
    /**
     * Passed to the adapter to choose its middle-exam mode.
     */
    private val MIDDLE_TYPE = 2 //中考题
    private var mIsNoLoad = true
    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    fun setData(data: ArrayList<TypesBean>) {
        // Only stores the list; it is drawn when setupViews calls updateData.
        mData = data
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        updateData()
    }

    private fun updateData() {
        if (mIsNoLoad) return
        requireView().findViewById<RecyclerView>(R.id.rlv_grammar).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlv_grammar).addItemDecoration(SpaceItemDecoration(0, 10))

        // The explanation text is hidden in this mode.
        requireView().findViewById<TextView>(R.id.tv_grammar_explain).visibility = View.GONE
        midGrammarAdapter = MidGrammarAdapter(mData, mContext!!, MIDDLE_TYPE)
        requireView().findViewById<RecyclerView>(R.id.rlv_grammar).adapter = midGrammarAdapter
        midGrammarAdapter.setOnItemClickLitener(this)
    }

    override fun onItemClick(view: View?, position: Int) {
        val bundle = Bundle()
        // The position indexes the same list the adapter was built from, and the bean travels as
        // Serializable.
        bundle.putSerializable("ENTER_DATA", mData[position])
        toActivity(MiddleSubActivity::class.java, bundle)
    }


    interface OnNextCallBack {
        fun onOptionEnd(position: Int)
    }
}
