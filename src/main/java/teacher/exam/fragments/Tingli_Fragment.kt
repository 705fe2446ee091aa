/*
 * Shows a list of TypesBean entries through TingliGrammarAdapter. A tapped entry is passed to
 * MiddleSub2Activity under the "ENTER_DATA" key, and its position goes to an optional callback.
 * setData must be called before initialized builds the adapter, because mData is lateinit.
 * mIsNoLoad makes initialized do nothing until setupViews has run.
 */
package teacher.exam.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.BaseFragment
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.MiddleSub2Activity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.TingliGrammarAdapter
import student.lesson.beans.TypesBean

class Tingli_Fragment : BaseStudentFragment(), TingliGrammarAdapter.OnItemClickLitener {
    private val MIDDLE_TYPE = 1
    /**
     * Stays true until setupViews runs, and while it is true initialized returns without building
     * the list.
     */
    private var mIsNoLoad: Boolean = true
    private lateinit var mData: ArrayList<TypesBean>
    private lateinit var midTinglidapter: TingliGrammarAdapter
    private var mCallBack: OnNextCallBack? = null


    override fun getLayoutID(): Int {
        return R.layout.fragment_tingli
    }

    interface OnNextCallBack {
        fun onTingliClick(position: Int)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }


    override fun setupViews(view: View) {
        mIsNoLoad = false
        updateData()
    }

    fun setData(data: ArrayList<TypesBean>) {
        this.mData = data
    }


    override fun initialized() {
        if (mIsNoLoad)
            return
        requireView().findViewById<RecyclerView>(R.id.rlv_tingli).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rlv_tingli).addItemDecoration(SpaceItemDecoration(0,10))

        // Third argument is the fixed type value 1 from MIDDLE_TYPE.
        midTinglidapter = TingliGrammarAdapter(mData, mContext!!, MIDDLE_TYPE)
        requireView().findViewById<RecyclerView>(R.id.rlv_tingli).adapter = midTinglidapter
        midTinglidapter.setOnItemClickLitener(this)
    }

    /**
     * The callback is optional: without one, the click still opens the activity.
     */
    override fun onItemClick(position: Int) {
        if (mCallBack != null && mCallBack != null) {
            mCallBack!!.onTingliClick(position)
        }
        val bundle = Bundle()
        // Sends the tapped entry, serialized, so the next screen receives the same TypesBean.
        bundle.putSerializable("ENTER_DATA", mData[position])
        toActivity(MiddleSub2Activity::class.java, bundle)
    }

    private fun updateData() {}

}
