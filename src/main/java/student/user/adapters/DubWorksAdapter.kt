/*
 * Binds a list of dub record beans to rows. Each row shows a rounded cover image, the title, the
 * first 16 characters of the creation time, and a checkbox icon. Selection state lives in each
 * bean's ischecked flag, not in the view holder, so every bind redraws the icon from the data.
 * setshow only changes a flag that is read during binding, so callers must refresh the adapter for
 * it to take effect. The item click listener is attached only to rows bound after it was set.
 */
package student.user.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import java.util.ArrayList
import student.user.R
import student.user.bean.DubMyBean
import student.user.utils.GlideRoundTransform1

/**
 * The list is kept by reference, so checkbox taps write ischecked straight into the caller's
 * beans.
 */
class DubWorksAdapter(var data: ArrayList<DubMyBean.DubRecordListBean>, val context: Context) : RecyclerView.Adapter<DubWorksAdapter.ViewHolder>() {
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    companion object {
        private val MYLIVE_MODE_CHECK = 0
    }

    /**
     * Applies to every row at once; it is read only in onBindViewHolder.
     */
    private var ishow: Boolean = false
    /**
     * 编辑模式
     */
    internal var mEditMode: Int = MYLIVE_MODE_CHECK
    private var mOnItemClickLitener: OnItemClickLitener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return DubWorksAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_me_dub_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(data[position].coverImg).centerCrop().transform(GlideRoundTransform1(context, 5)).into(holder.ivDub)
        holder.tvDubTitle.text = data[position].title
        // Requires createTime to be at least 16 characters long; substring throws otherwise.
        holder.tvDubDate.text = data[position].createTime.substring(0, 16)
        // Visibility is set on both branches because recycled holders keep the value from their
        // previous row.
        if (ishow == true) {
            holder.cbDubCheck.visibility = View.VISIBLE
        } else {
            holder.cbDubCheck.visibility = View.GONE
        }
        // Resetting the icon from the bean stops a recycled holder from showing the last row's
        // check state.
        holder.cbDubCheck.setImageResource(if (data[position].ischecked) R.drawable.checkbox_sel else R.drawable.checkbox_def)
        // If no listener is set yet, no click handler is attached, and rows bound earlier stay
        // without one.
        if (mOnItemClickLitener != null) {
            holder.rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Reports the position captured when the row was bound, not the holder's
                    // current adapter position.
                    mOnItemClickLitener!!.onItemClick(holder.rootView, position)
                }
            })
        }
        // Flips both the bean flag and the icon locally, with no notify call, so only this row's
        // view changes.
        holder.cbDubCheck.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (data[position].ischecked) {
                    holder.cbDubCheck.setImageResource(R.drawable.checkbox_def)
                    data[position].ischecked = false
                } else {
                    holder.cbDubCheck.setImageResource(R.drawable.checkbox_sel)
                    data[position].ischecked = true
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbDubCheck: ImageView
        var ivDub: ImageView
        var tvDubTitle: TextView
        var tvDubDate: TextView
        var rootView: View

        init {
            cbDubCheck = itemView.findViewById(R.id.cb_dub_check) as ImageView
            tvDubTitle = itemView.findViewById(R.id.tv_dub_title) as TextView
            tvDubDate = itemView.findViewById(R.id.tv_dub_time) as TextView
            ivDub = itemView.findViewById(R.id.iv_dub_item) as ImageView
            rootView = itemView.findViewById(R.id.ll_dub_root) as View
        }
    }

    interface OnItemClickLitener {
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Takes effect only on rows bound after this call.
     */
    fun setshow(ishow: Boolean) {
        this.ishow = ishow
    }
}
