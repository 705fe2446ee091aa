/*
 * Adapter for a list of subtitle lines to dub. Each row shows the sentence, its translation and a
 * number/total counter, and only the selected row shows its bottom action bar. A shared Boolean
 * list, supplied through setFlag, marks which rows are recorded and controls the listen button and
 * finish tag. Clicks go to an OnItemClickLitener.
 */
package student.user.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import student.user.R
import student.user.bean.SrtArrBean
import student.user.utils.VoiceProgressView

/**
 * 配音
 */
class DubAdapter(val lists: List<SrtArrBean>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the selected row. Starting at 0 means the first row shows its bottom bar before any
     * click, and a new value reaches a row only when that row is bound again.
     */
    private var mPosition: Int =0
    //接口实现类
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Recorded flag per position, read by index on every bind, so it needs one entry per item in
     * lists. The empty default would throw on the first bind.
     */
    private var mutableList: MutableList<Boolean> = ArrayList()


    /**
     * 返回视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dub_list_item, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDContent: TextView = itemView.findViewById(R.id.tv_dub_content_voice)
        var tvDubNum: TextView = itemView.findViewById(R.id.tv_dub_order_num)
        var tvContentTranslate: TextView = itemView.findViewById(R.id.tv_dub_content_translate)
        var rootView: FrameLayout = itemView.findViewById(R.id.fl_dub_item)
        var flDubBottom: FrameLayout = itemView.findViewById(R.id.fl_dub_list_bottom)
        var ivFinishTag: ImageView = itemView.findViewById(R.id.iv_dub_finish_tag)
        var ivPlay: ImageView = itemView.findViewById(R.id.iv_voice_play_dub)
        var ivRecord: RelativeLayout = itemView.findViewById(R.id.rl_voice_record_dub)
        var ivListen: ImageView = itemView.findViewById(R.id.iv_voice_listen_dub)
        var vpvRecord: VoiceProgressView = itemView.findViewById(R.id.vpv_record)
        var tag: Boolean = false

    }
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }
    fun setFlag(flagList: MutableList<Boolean>){
        // Keeps the caller's list itself, so flags set by a record click are seen by the caller
        // too.
        mutableList = flagList
    }
    override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {

        val holder= viewholder as ViewHolder
        //只有选中的条目显示底部操作栏
        if (mPosition != position) {
            holder.flDubBottom.visibility = View.GONE
        } else {
            holder.flDubBottom.visibility = View.VISIBLE
        }
            // True shows both the listen button and the finish tag, and false hides both, so a
            // recycled row never keeps another row's state.
            if (mutableList[position]){
                holder.ivListen.visibility =View.VISIBLE
                holder.ivFinishTag.visibility =View.VISIBLE

            }else{
                holder.ivListen.visibility =View.GONE
                holder.ivFinishTag.visibility =View.GONE
            }
        holder.tvDContent.text = lists[position].sentence
        holder.tvContentTranslate.text = lists[position].text
        // Uses the bean's own number over the list size, e.g. number 3 in a 10-item list shows
        // 3/10.
        holder.tvDubNum.text = lists[position].number.toString() + "/" + lists.size


        // Handlers are attached only if a listener is set when the row binds, and each lambda
        // keeps this bind's position.
        if (mOnItemClickLitener != null) {
            holder.rootView.setOnClickListener {
                mOnItemClickLitener!!.onItemClick(holder.rootView, position)
                mPosition = position
            }
            // Play sends the same onItemClick as a row click but leaves the selection unchanged.
            holder.ivPlay.setOnClickListener {
                mOnItemClickLitener!!.onItemClick(holder.rootView, position)
            }
            holder.ivRecord.setOnClickListener {
                // The flag is set before onRecordClick, so the callback already sees this row as
                // recorded.
                holder.tag = true
                mutableList[position] = true
                mOnItemClickLitener!!.onRecordClick(holder.ivRecord, position)
            }
            holder.ivListen.setOnClickListener { mOnItemClickLitener!!.onVoiceClick(holder.ivListen, position) }

        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    interface OnItemClickLitener {
        fun onItemClick(view: View?, position: Int)
        fun onRecordClick(view: View?, position: Int)
        fun onVoiceClick(view: View?, position: Int)
    }

}
