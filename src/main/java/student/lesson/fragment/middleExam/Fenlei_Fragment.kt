/*
 * Shows the totals and a list of TypesBean items in a RecyclerView, and forwards item taps to the
 * registered OnNextCallBack as onFenleiClick with the tapped position. setData has to be called
 * before the view is built, because initialized reads mData and both count texts once setupViews
 * has cleared mIsNoLoad.
 */
package student.lesson.fragment.middleExam

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_middle_fenlei.*

import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidFenleiAdapter
import student.lesson.beans.TypesBean

/**
 * 中考真题 */
class Fenlei_Fragment : BaseStudentFragment(), MidFenleiAdapter.OnItemClickLitener {

    override fun getLayoutID(): Int {
        return R.layout.fragment_middle_fenlei
    }

    private lateinit var mData: ArrayList<TypesBean>
    private lateinit var midFenleiAdapter: MidFenleiAdapter
    private var mCallBack: OnNextCallBack? = null
    /**
     * Passed to MidFenleiAdapter as its type argument; Gaopin_Fragment passes 2 to its own
     * adapter.
     */
    private val MIDDLE_TYPE = 1

    private var mIsNoLoad = true

    private var totalNum: String = ""
    private var haveLearnedNum: String = ""


    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    override fun setupViews(view: View) {
        mIsNoLoad = false
        updateData()
    }

    fun setData(data: ArrayList<TypesBean>, totalNum: String, haveLearnedNum: String) {
        mData = data
        this.totalNum = totalNum
        this.haveLearnedNum = haveLearnedNum
    }

    override fun initialized() {
        // Skips binding while mIsNoLoad is still true, that is, before setupViews has run.
        if (mIsNoLoad) return
        mText_cishu.text = totalNum
        tv_have.text = haveLearnedNum
        rlvfenlei_grammar.layoutManager = LinearLayoutManager(context)
        rlvfenlei_grammar.addItemDecoration(SpaceItemDecoration(0, 10))
        midFenleiAdapter = MidFenleiAdapter(mData, mContext!!, MIDDLE_TYPE)
        rlvfenlei_grammar.adapter = midFenleiAdapter
        midFenleiAdapter.setOnItemClickLitener(this)


    }


    interface OnNextCallBack {
        fun onFenleiClick(position: Int)
    }

    override fun onItemClick(position: Int) {
        // Taps are dropped when no callback has been set.
        if (mCallBack != null)
            mCallBack!!.onFenleiClick(position)
    }

    private fun updateData() {

    }
}
