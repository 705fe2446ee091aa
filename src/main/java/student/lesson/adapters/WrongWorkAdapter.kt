/*
 * Shows a RecyclerView card for each entry of data, with its partImg, partName and errorNum.
 * onCreateViewHolder inflates wrong_item, and ViewHolder looks up its five views once per holder.
 * onBindViewHolder fills those views for a position. When a listener is set, it also wires both
 * the row and its button to that same callback. Call setOnItemClickLitener before rows are bound,
 * because rows already on screen get no click handlers until they are bound again.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import lib.common.utils.DensityUtil

import student.lesson.R
import student.lesson.beans.WrongWorkBean

class WrongWorkAdapter(var data: ArrayList<WrongWorkBean.ResultBean.PartListBean>, val context: Context): RecyclerView.Adapter<WrongWorkAdapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.wrong_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The corner radius of 5 is converted from dp to pixels, so the rounded corners look the
        // same size at any screen density.
        Glide.with(context).load(data[position].partImg).centerCrop().transform(RoundedCorners(DensityUtil.dp2px(context,5f))).into(holder.ivDub)
        holder.tvDubTitle.text = data[position].partName
        // errorNum is shown as plain decimal text, so a count of 3 appears as "3".
        holder.tvDubDate.text = data[position].errorNum.toString()

        if (mOnItemClickLitener != null){
            holder.ll_dub_root.setOnClickListener {
                mOnItemClickLitener!!.onItemClick(holder.ll_dub_root, position)
            }
        }

        // The row and the button both call the same onItemClick with the same position, so the
        // listener can tell the two taps apart only by the view argument.
        if (mOnItemClickLitener != null){
            holder.wrong_button.setOnClickListener{
                mOnItemClickLitener!!.onItemClick(holder.wrong_button, position)
            }
        }
    }

    override fun getItemCount(): Int{
        return data.size
    }


    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var tvDubTitle: TextView = itemView.findViewById(R.id.wrong_title)
        var tvDubDate: TextView = itemView.findViewById(R.id.wrong_num)
        var ivDub: ImageView = itemView.findViewById(R.id.wrong_image)
        var ll_dub_root: LinearLayout = itemView.findViewById(R.id.ll_dub_root)
        var wrong_button: Button = itemView.findViewById(R.id.wrong_button)

    }


    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }

}
