/*
 * Shows ranking options as rows with exactly one row marked as selected, and reports taps on other
 * rows to a listener. The selected position is kept in selectIndex. A click changes it, rebinds
 * every row so each one re-runs updateState, and then passes the tapped bean to OnSelectCallBack.
 */
package student.grade.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import lib.common.base.BaseAdapter

import student.grade.R
import student.grade.beans.RankingOptionBean

class RankingOptionAdapter(mContext: Context) : BaseAdapter<RankingOptionBean>(mContext) {
    /**
     * value:选中下标
     */
    @set:JvmName("selectIndexValue")
    var selectIndex: Int = 0
    /**
     * The JvmName on the property setter keeps it from clashing with this function's JVM
     * signature. Neither path refreshes the rows, so a new index shows only after the next rebind.
     */
    fun setSelectIndex(index: Int) { selectIndex = index }
    /** 点击回调 */
    private var mCallBack: OnSelectCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<RankingOptionBean> {
        var view = LayoutInflater.from(mContext).inflate(R.layout.sg_item_ranking_select, parent, false)
        return MViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder<RankingOptionBean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        var vh = holder as MViewHolder
        vh.itemView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Tapping the row that is already selected does nothing. For example, with row 0
                // selected, tapping row 2 sets selectIndex to 2, rebinds all rows and sends item
                // 2, while tapping row 2 again sends nothing.
                if(selectIndex != position){
                    selectIndex = position
                    notifyDataSetChanged()
                    // The base class data list must be non-null when a row is clicked.
                    mCallBack?.onCallBack(mData!![selectIndex])
                }
            }
        })
        vh.updateState((selectIndex==position) )
    }

    fun setOnCallBack(callBack: OnSelectCallBack) {
        this.mCallBack = callBack
    }

    /** 点击内容回调 */
    interface OnSelectCallBack {
        fun onCallBack(data: RankingOptionBean)
    }


    private inner class MViewHolder(view: View) : ViewHolder<RankingOptionBean>(view) {
        lateinit var tvText: TextView
        lateinit var viewSplit:View
        override fun initView(view: View) {
            tvText = view.findViewById(R.id.tvText)
            viewSplit = view.findViewById(R.id.viewSplit)
        }

        override fun bindData(data: RankingOptionBean) {
            tvText.text = data.text
        }

        /**
         * @param isSelect:是否选中行,改变选中行的样式
         */
        fun updateState(isSelect: Boolean) {
            tvText.isSelected = isSelect
            // The selected row gets the selected state on its text and hides its divider.
            if(isSelect)
                viewSplit.visibility = View.GONE
            else
                viewSplit.visibility = View.VISIBLE
        }

    }
}
