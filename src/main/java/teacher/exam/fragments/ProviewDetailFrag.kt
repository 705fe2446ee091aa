/*
 * Fragment that lists a grammar detail's content and offers a start button that opens the
 * sub-practice screen. The host must call setData (and setOnCallBack) before the fragment reaches
 * initialized and before the button is tapped. Otherwise the forced unwraps of mData, mTypeData
 * and mCallBack throw. setupViews prepares the RecyclerView's layout and spacing. initialized then
 * attaches the adapter built from mData's content list. On start, the callback receives "-1"
 * first, then mTypeData is sent to ProviewSubActivity in a bundle.
 */
package teacher.exam.fragments

import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.student.base.BaseStudentFragment
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.activities.proview.ProviewSubActivity
import student.lesson.adapters.proview.ProViewDetailAdapter
import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.TypesBean

class ProviewDetailFrag : BaseStudentFragment(), OnClickListener {

    private var practiceid: Int = 0
    private var isfinish: Int = 0
    private var titleName: String = ""
    private var typeId: Int = 0
    private lateinit var midGrammarDetailAdapter: ProViewDetailAdapter
    private var mData: GrammarDatailBean? = null
    private var mTypeData: TypesBean? = null
    override fun getLayoutID(): Int = R.layout.fragment_proview_detail
    /**
     * Must be set before the start button is clicked, since onClick unwraps it with !!.
     */
    protected var mCallBack: OnNextCallBack? = null
    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    fun setType(practiceId: Int, isFinish: Int, titlename: String, type: Int) {
        practiceid = practiceId
        isfinish = isFinish
        titleName = titlename
        typeId = type
    }

    /**
     * Must run before initialized, which reads mData, and before a click, which reads typesBean.
     */
    fun setData(data: GrammarDatailBean, typesBean: TypesBean) {
        mData = data
        mTypeData = typesBean
    }

    override fun setupViews(view: View) {
        requireView().findViewById<RecyclerView>(R.id.rlv_grammar_detail1).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlv_grammar_detail1).addItemDecoration(SpaceItemDecoration(0, 10))
        requireView().findViewById<Button>(R.id.btn_grammar_start).setOnClickListener(this@ProviewDetailFrag)

    }

    override fun initialized() {
        // Throws if setData was not called or mContext is null at this point.
        midGrammarDetailAdapter = ProViewDetailAdapter(mData!!.contentList, mContext!!)
        requireView().findViewById<RecyclerView>(R.id.rlv_grammar_detail1).adapter = midGrammarDetailAdapter
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the button found in the current view.
        when (v!!) {
            requireView().findViewById<Button>(R.id.btn_grammar_start) -> {
                mCallBack!!.onOptionEnd("-1")
                val bundle = Bundle()
                // Passed under key "ENTER_DATA"; TypesBean must be Serializable for
                // putSerializable.
                bundle.putSerializable("ENTER_DATA", mTypeData!!)
                toActivity(ProviewSubActivity::class.java, bundle)
            }
        }
    }

    interface OnNextCallBack {
        fun onOptionEnd(parSectionId: String)
    }
}
