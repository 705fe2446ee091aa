/*
 * Lists the user's own dubs by title in the same item layout as the main dub list, and reports row
 * clicks to a listener by position.
 */
package student.user.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import student.user.R
import student.user.activities.MineDubInfoActivity
import student.user.bean.MyDubInfoBean

/**
 * 我的配音
 */
class DubInfoAdapter(val lists: ArrayList<MyDubInfoBean>, val context: Context) :
    RecyclerView.Adapter<DubInfoAdapter.ViewHolder>() {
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

    fun setOnItemClickLitener(mOnItemClickLitener: MineDubInfoActivity) {
        // Takes the activity as the click listener, which works because
        // MineDubInfoActivity implements OnItemClickLitener.
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    /**
     * The title is set on every bind. The click handler is attached only when a listener was set
     * beforehand, and it passes the position captured at this bind, so a later listener affects
     * only rows bound afterward.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvDub!!.text = lists[position].title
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
     * Both views are nullable, but the bind dereferences them with !!, so the layout must contain
     * ll_dub_main_root and tv_dub_main_item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootView: LinearLayout? = itemView.findViewById(R.id.ll_dub_main_root)
        var tvDub: TextView? = itemView.findViewById(R.id.tv_dub_main_item)

    }
}
