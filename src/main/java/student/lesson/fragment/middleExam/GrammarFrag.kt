/*
 * Lists grammar types in a RecyclerView and forwards the tapped position to the host through
 * OnNextCallBack. The adapter is built in updateData only after setupViews clears mIsNoLoad, and
 * it uses the list that setData copied in.
 */
package student.lesson.fragment.middleExam

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_grammar.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidGrammarAdapter
import student.lesson.beans.TypesBean

class GrammarFrag : BaseStudentFragment(), MidGrammarAdapter.OnItemClickLitener {

    interface OnNextCallBack {
        fun onOptionEnd(position: Int)
    }

    private val MIDDLE_TYPE = 1
    private lateinit var midGrammarAdapter: MidGrammarAdapter
    protected var mCallBack: OnNextCallBack? = null
    private val mData = ArrayList<TypesBean>()
    /**
     * Stays true until setupViews runs, so updateData does nothing before then.
     */
    private var mIsNoLoad = true

    override fun getLayoutID(): Int {
        return R.layout.fragment_grammar
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    fun setData(data: ArrayList<TypesBean>) {
        // Items are copied into the fragment's own list, and the adapter holds this same list
        // object. No change notification is sent here.
        this.mData.clear()
        this.mData.addAll(data)
    }


    override fun setupViews(view: View) {
        mIsNoLoad = false
        updateData()
    }

    override fun initialized() {
    }

    private fun updateData() {
        if (mIsNoLoad) return
        rlv_grammar.layoutManager = LinearLayoutManager(context) //初始化
        rlv_grammar.addItemDecoration(SpaceItemDecoration(0, 10))

        midGrammarAdapter = MidGrammarAdapter(mData, mContext!!, MIDDLE_TYPE)
        rlv_grammar.adapter = midGrammarAdapter
        midGrammarAdapter.setOnItemClickLitener(this)

    }

    override fun onItemClick(view: View?, position: Int) {
        // setOnCallBack must be called before any item is tapped.
        mCallBack!!.onOptionEnd(position)
    }
}
