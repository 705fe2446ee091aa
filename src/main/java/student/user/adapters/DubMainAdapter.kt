/*
 * Shows dub videos as rows, each with a title and a cover image loaded through LoadTool, and
 * forwards row clicks with their position to an OnItemClickLitener.
 */
package student.user.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import lib.common.utils.LoadTool

import student.user.R
import lib.student.beans.dub.DubVideoItem

/**
 *配音
 */
class DubMainAdapter(val lists: List<DubVideoItem>, val context: Context) :
    RecyclerView.Adapter<DubMainAdapter.ViewHolder>() {
    //接口实现类
    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * 返回视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dub_main_item, parent, false)
        return ViewHolder(view)
    }


    /**
     * 点击接口
     */

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDub!!.text = lists[position].title
        // The cover is loaded on every bind, with the fixed arguments 20f and 1, so a recycled row
        // gets the current item's image rather than the previous one.
        LoadTool.loadCirclePicture(context, lists[position].coverImg,holder.ivDub,20f,1)

        // Rows bound before a listener is set get no click handler, and setting one later changes
        // only rows bound afterward.
        if (mOnItemClickLitener != null) {
            holder.rootView!!.setOnClickListener { mOnItemClickLitener!!.onItemClick(holder.rootView, position) }
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    interface OnItemClickLitener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Uses the same layout and ids as DubInfoAdapter plus the cover ImageView. The views are
     * nullable, and rootView and tvDub are dereferenced with !! in the bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootView: LinearLayout? = itemView.findViewById(R.id.ll_dub_main_root)
        var  ivDub: ImageView? = itemView.findViewById(R.id.iv_dub_main_item)
        var tvDub: TextView? = itemView.findViewById(R.id.tv_dub_main_item)

    }
}
