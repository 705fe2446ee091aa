/*
 * Shows a vertical list of WorksBean items, scrolls a tapped item into place and locks scrolling
 * and touches while scoring runs. setData must be called before the view is set up, because
 * setupViews calls initialized, which reads the lateinit mData; until setupViews clears mIsNoLoad,
 * initialized returns at once, and a setData call after that builds the list again. The finish
 * button closes the host activity.
 */
package student.lesson.fragment.customDiNuo

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_rlv.*

import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MLinearLayoutManager
import student.lesson.adapters.TextWithAdapter
import student.lesson.adapters.TopLinearSmoothScroller
import student.lesson.beans.WorksBean

class TextWithFragment : BaseStudentFragment(),View.OnClickListener ,
    TextWithAdapter.OnItemClickLitener {
    override fun getLayoutID(): Int {
        return R.layout.fragment_rlv
    }

    override fun setupViews(view: View) {
        btn_finish_dn.setOnClickListener(this)
        mIsNoLoad=false
        initialized()
    }

    /**
     * Builds the list only once views exist and is skipped while mIsNoLoad is true.
     */
    override fun initialized() {
        if(mIsNoLoad){
            return
        }
        rlv_text_with.addItemDecoration(SpaceItemDecoration(0,5))
        mLLayoutManager= object : MLinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false){
            // Scroll so the target item is aligned to the top
            override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State?, position: Int) {
                val scroller=TopLinearSmoothScroller(view.context)
                scroller.targetPosition=position
                startSmoothScroll(scroller)
            }
        }
        // The third adapter argument is a list of empty strings with one entry per item, so its
        // size matches mData; three works give three entries.
        val list=ArrayList<String>()
        for(i in 0 until mData.size){
            list.add("")
        }
        rlv_text_with.layoutManager=mLLayoutManager
        // readAdapter is assigned only here, so onItemClick needs this block to have run with a
        // non-null mContext.
        mContext?.let {
            readAdapter= TextWithAdapter(mData,it,list)
            rlv_text_with.adapter=readAdapter
            readAdapter.setOnItemClickLitener(this)
        }

    }


    private var mIsNoLoad=true
    fun setData(data:ArrayList<WorksBean>){
        mData=data
        initialized()
    }
    private lateinit var mData: ArrayList<WorksBean>
    private lateinit var mLLayoutManager:MLinearLayoutManager
    private lateinit var readAdapter: TextWithAdapter
    /**
     * The RecyclerView hands the scroll to the overridden smoothScrollToPosition above, then every
     * row is rebound.
     */
    override fun onItemClick(view: View, position: Int) {
        rlv_text_with.smoothScrollToPosition(position)
        readAdapter.notifyDataSetChanged()
    }
    /**
     * Turns off list scrolling and input while scoring runs, until onScoreEnd turns them back on.
     */
    override fun onScoreStart() {
        mLLayoutManager.isScrollEnabled=false
        rlv_text_with.isEnabled=false
        rlv_text_with.isClickable=false
    }

    override fun onScoreEnd() {
        mLLayoutManager.isScrollEnabled=true
        rlv_text_with.isEnabled=true
        rlv_text_with.isClickable=true
    }

    override fun onReadOver() {
        btn_finish_dn.isEnabled=true
    }

    override fun onClick(v: View?) {
        when(v!!){
            btn_finish_dn->{
                activity?.finish()
            }
        }
    }

    /**
     * Releases the shared player instance when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

}
