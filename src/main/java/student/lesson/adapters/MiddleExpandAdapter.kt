/*
 * Lists the extension modules as rows of an icon plus the module name, using the same row layout
 * as the question-type list. onBindViewHolder chooses the icon from moduleId. If a click listener
 * was set before a row is bound, tapping that row reports its position to the listener.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.ExpandBean

/**
 * 类的描述：拓展模块列表的适配器
 */
class MiddleExpandAdapter(val lists: List<ExpandBean.ResultBean.TalkExpandListBean>, val context: Context) : RecyclerView.Adapter<MiddleExpandAdapter.ViewHolder>() {

    /**
     * Checked at bind time, so rows bound while it is null get no click handler.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_middle_type_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMiddleContent!!.text = lists[position].module

        // moduleIds 1 to 6 map to fixed icons; any other id sets no image, so the view keeps
        // whatever image it already showed.
        when (lists[position].moduleId) {
            1 -> holder.ivMiddleType!!.setImageResource(R.drawable.img_prolongation)
            2 -> holder.ivMiddleType!!.setImageResource(R.drawable.img_treasure_box)
            3 -> holder.ivMiddleType!!.setImageResource(R.drawable.img_dialogue)
            4 -> holder.ivMiddleType!!.setImageResource(R.drawable.img_role_play)
            5 -> holder.ivMiddleType!!.setImageResource(R.drawable.img_read)
            6 -> holder.ivMiddleType!!.setImageResource(R.drawable.img_oracy)
        }

        if (mOnItemClickLitener != null) {
            // Passes the root view and the position captured at bind time.
            holder.rootView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mOnItemClickLitener!!.onItemClick(holder.rootView, position)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    interface OnItemClickLitener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * The fields are nullable because findViewById can return null; the binding asserts them
     * non-null with !!.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMiddleType: ImageView?
        var tvMiddleContent: TextView?
        var rootView: View?

        init {
            ivMiddleType = itemView.findViewById(R.id.iv_middle_type)
            tvMiddleContent = itemView.findViewById(R.id.tv_middle_content_type)
            rootView = itemView.findViewById(R.id.rl_middle_type)
        }
    }
}
