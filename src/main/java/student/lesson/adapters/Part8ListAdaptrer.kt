/*
 * Lists plain strings as rows on top of the shared BaseAdapter, turning each "@" in a string into
 * a line break for the title. Each row's bottom view is shown or hidden by its position in the
 * data, and a selection callback can be stored through setOnCallBack.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import lib.common.base.BaseAdapter

import student.lesson.R

class Part8ListAdaptrer(mContext:Context)  : BaseAdapter<String>(mContext){

    /**
     * Holds the callback passed to setOnCallBack; it stays null until that is called.
     */
    private var mCallBack:OnSelectCallBack? =  null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<String> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sl_item_part8, null)
        return MViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder<in String>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        // The cast holds because onCreateViewHolder here only returns MViewHolder.
        val h:MViewHolder = holder as MViewHolder
        // Only the last row shows the bottom view; every other row hides it.
        if(position == mData!!.size-1){
            h.vBottom.visibility = View.VISIBLE
        } else {
            h.vBottom.visibility = View.GONE
        }
        h.itemView().setOnClickListener {
        }
    }

    private inner class MViewHolder(view:View) : ViewHolder<String>(view){
        lateinit var  tvTitleIndex:TextView
        lateinit var   tvTitle:TextView
        lateinit var   tvChinse:TextView
        lateinit var   vBottom:View

        /**
         * bindData relies on these lateinit fields being filled here first; reading one earlier
         * throws UninitializedPropertyAccessException.
         */
        override fun initView(view: View) {
            tvTitleIndex = view.findViewById(R.id.tvTitleIndex)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvChinse = view.findViewById(R.id.tvChinse)
            vBottom = view.findViewById(R.id.vBottom)
        }

        override fun bindData(data: String) {
            // For example "go@home" shows as "go" on one line and "home" on the next.
            tvTitle.text = data.replace("@","\n")
        }
    }

    fun setOnCallBack(callBack:OnSelectCallBack) {
        mCallBack = callBack
    }

    interface OnSelectCallBack {
        fun onCallBack(index: Int)
    }
}
