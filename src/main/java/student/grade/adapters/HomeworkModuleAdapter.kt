/*
 * Binds HomeworkModuleBean items to rows of sg_item_taskdetail, showing each module's name and a
 * status label. onCreateViewHolder inflates the row and wraps it in MViewHolder, whose initView
 * looks up the two TextViews that bindData later fills.
 */
package student.grade.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import lib.common.base.BaseAdapter

import student.grade.R
import student.lesson.beans.HomeworkModuleBean

class HomeworkModuleAdapter(mContext: Context) : BaseAdapter<HomeworkModuleBean>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<HomeworkModuleBean> {
        //设置布局文件
        @SuppressLint("InflateParams") val view = LayoutInflater.from(mContext).inflate(R.layout.sg_item_taskdetail, null)
        return MViewHolder(view)
    }

    private class MViewHolder(itemView: View) : BaseAdapter.ViewHolder<HomeworkModuleBean>(itemView) {

        private lateinit var tvStatus: TextView
        private lateinit var tvName: TextView

        override fun initView(view: View) {
            tvName = view.findViewById(R.id.tvName)
            tvStatus = view.findViewById(R.id.tvStatus)
        }

        override fun bindData(data: HomeworkModuleBean) {
            tvName.text = data.moduleName
            // Only finishStatus 0 (未开始) and 1 (已完成) set the label; any other value leaves tvStatus
            // as it was, so a reused holder keeps its previous item's text.
            when (data.finishStatus) {
                0 -> {
                    tvStatus.text = "未开始"
                }
                1 -> {
                    tvStatus.text = "已完成"
                }
            }
        }

    }

}
