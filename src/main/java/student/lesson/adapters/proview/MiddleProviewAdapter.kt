/*
 * Lists TypesBean entries as rows, each showing typeName and a marker image that appears only for
 * finished types. onBindViewHolder fills a ViewHolder whose views come from
 * layout_middle_proview_item. If a listener was set beforehand, it makes the whole row report taps
 * with its position. A listener set later reaches only rows bound after that point.
 */
package student.lesson.adapters.proview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import student.lesson.R
import student.lesson.beans.TypesBean

class MiddleProviewAdapter(val lists: List<TypesBean>, val context: Context): RecyclerView.Adapter<MiddleProviewAdapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_middle_proview_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mImage.visibility = View.GONE
        holder.tvMiddleContent.text = lists[position].typeName
        // Only an isFinish value of exactly 1 shows the marker, and 0 or any other value hides it.
        // Both branches set the visibility because a recycled holder may still show the marker
        // from the row it held before.
        if (lists[position].isFinish == 1){
            holder.mImage.visibility = View.VISIBLE
        }else{
            holder.mImage.visibility = View.GONE
        }


        if (mOnItemClickLitener != null){
            holder.rootView.setOnClickListener {
                mOnItemClickLitener!!.onItemClick(holder.rootView, position)
            }
        }
    }

    override fun getItemCount(): Int{
        return lists.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * rootView is the view that takes the row click, so a tap anywhere on it reports this
         * row's position.
         */
        var tvMiddleContent = itemView.findViewById<TextView>(R.id.tv_middle_proview_type)
        var rootView = itemView.findViewById<View>(R.id.rl_middle_proview)
        var mImage: ImageView = itemView.findViewById(R.id.mImage_over)
    }


    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }
}
