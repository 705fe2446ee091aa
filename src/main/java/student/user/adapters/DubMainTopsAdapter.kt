/*
 * Shows a list of DubTypeItem entries as rows, each with the item's typeName as text and its
 * typeImg loaded as a circular picture through LoadTool. onCreateViewHolder inflates one row
 * layout, ViewHolder looks up the row's three views once, and onBindViewHolder fills them from the
 * list entry at that position. Taps on a row's LinearLayout go to the listener registered through
 * setOnItemClickLitener.
 */
package student.user.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lib.common.utils.LoadTool
import lib.student.beans.dub.DubTypeItem

import student.user.R

/**
 * Des: 首页适配器
 */
class DubMainTopsAdapter(val lists: List<DubTypeItem>, val context: Context)
    : RecyclerView.Adapter<DubMainTopsAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickLitener is called, and rows bound while it is null get no
     * click handler until they are bound again.
     */
    private var mOnItemClickLitener : OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener : OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DubMainTopsAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_dub_main_tops_item, parent, false)
        return ViewHolder(v)
    }

    /**
     * The position read here is the one at bind time, and the click handler passes that same value
     * to the listener.
     */
    override fun onBindViewHolder(holder: DubMainTopsAdapter.ViewHolder,position : Int) {
        holder.tvDubTop!!.text = lists[position].typeName
        LoadTool.loadCirclePicture(context, lists[position].typeImg, holder.ivDubTop)
        if (mOnItemClickLitener != null) {
            holder.llDubTop.setOnClickListener {
                mOnItemClickLitener!!.onItemClick(holder.llDubTop, position)
            }
        }
    }

    interface OnItemClickLitener {
        fun onItemClick(view : View, position : Int)
    }

    /**
     * The row count follows the list size directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Looks its views up once when the row is created, so binding only sets values on them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDubTop: TextView?
        var ivDubTop: ImageView?
        var llDubTop: LinearLayout

        init {
            tvDubTop = itemView.findViewById<View>(R.id.tv_dub_main_tops) as TextView?
            ivDubTop = itemView.findViewById<View>(R.id.iv_dub_main_tops) as ImageView?
            llDubTop = itemView.findViewById<View>(R.id.ll_dub_main_tops) as LinearLayout
        }
    }
}
