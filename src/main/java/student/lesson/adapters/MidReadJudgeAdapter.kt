/*
 * Shows reading true/false questions in a RecyclerView, one row per dataArrBean with a numbered
 * stem and two radio options. Each bean's tag records which option was picked ("T" for the first,
 * "F" for the second). onBindViewHolder turns that tag, together with the optional colorList of
 * per-position results, into button backgrounds and right/wrong icons. When a click listener is
 * set, checking a button in a row updates the tag, compares the picked option's id with the bean's
 * answer and reports the result through onItemJudgeClick. With no listener the rows cannot be
 * clicked.
 */
package student.lesson.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.dataArrBean

/**
 * 类的描述：阅读判断题的适配器
 */
class MidReadJudgeAdapter(val lists: List<dataArrBean>, val context: Context?) : RecyclerView.Adapter<MidReadJudgeAdapter.ViewHolder>() {

    /**
     * Read once per bind: null makes the row display-only, and non-null wires up the RadioGroup.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Graded results indexed by adapter position, with null meaning not graded yet. When set, it
     * needs an entry for every position whose tag is T or F.
     */
    private var colorList: List<Boolean>? = null
    /**
     * Result of the latest check in any row, overwritten on each change before it is passed to the
     * listener.
     */
    private var answer: Boolean = false

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    /**
     * Only stores the list; nothing here calls notifyDataSetChanged, so rows already on screen
     * keep their old look until they are bound again.
     */
    fun setItemColor(colors: List<Boolean>) {
        colorList = colors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_read_judge_02, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are never handed back to the pool, so the colours, icons and check states set below
        // for one position are not carried over to another, which matters because several branches
        // set only some of them.
        holder.setIsRecyclable(false)

        val bean = lists[position]
        // Numbering is 1-based, e.g. position 0 shows "1." before the stem.
        holder.tvJudgeTitle.text = "${position + 1}." + bean.stems

        // Needs at least two options; a shorter list throws, which is logged here and leaves the
        // button texts as inflated while the rest of the binding still runs.
        try {
            holder.btnJudge01.text = lists[position].options[0].option
            holder.btnJudge02.text = lists[position].options[1].option
        } catch (e: NumberFormatException) {
            Log.e("tag", "解析异常")
        } catch (e: Exception) {
            Log.e("tag", "异常错误" + e.message)
        }
        // Without a context no state is drawn and no listener is wired; the ContextCompat calls
        // below rely on context being non-null past this check.
        if (context == null) {
            return
        } else if ("T" == bean.tag) {// 判断已做题
            // Not graded: both buttons get the orange style and the first is checked to show the
            // saved pick.
            if (colorList == null) {
                holder.btnJudge02.setBackgroundResource(R.drawable.rb_ischecked_orange)
                holder.btnJudge01.setBackgroundResource(R.drawable.rb_ischecked_orange)
                holder.btnJudge01.isChecked = true
                holder.btnJudge02.isChecked = false
            } else if (colorList!![position]) {
                holder.btnJudge01.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_right), null)
            } else {
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_wrong), null)
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_right), null)
                holder.btnJudge01.setBackgroundResource(R.drawable.sl_circular_00_06_19)
                holder.btnJudge02.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
            }
        } else if ("F" == bean.tag) {// 判断已做题
            // Same as the T branch, with the second button as the pick.
            if (colorList == null) {
                holder.btnJudge02.setBackgroundResource(R.drawable.rb_ischecked_orange)
                holder.btnJudge01.setBackgroundResource(R.drawable.rb_ischecked_orange)
                holder.btnJudge01.isChecked = false
                holder.btnJudge02.isChecked = true
            } else if (colorList!![position]) {
                holder.btnJudge02.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_right), null)
            } else {
                holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
                holder.btnJudge02.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_wrong), null)
                holder.btnJudge01.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_right), null)
                holder.btnJudge02.setBackgroundResource(R.drawable.sl_circular_00_06_19)
                holder.btnJudge01.setBackgroundResource(R.drawable.sl_circular_00_06_18)
            }
        } else {
            holder.btnJudge01.setBackgroundResource(R.drawable.rb_ischecked_orange)
            holder.btnJudge02.setBackgroundResource(R.drawable.rb_ischecked_orange)
        }

        when (mOnItemClickLitener) {
            null -> {
                // Clearing the listener and disabling clicks leaves the row display-only.
                holder.rgReadJudge.setOnCheckedChangeListener(null)
                holder.btnJudge01.isClickable = false
                holder.btnJudge02.isClickable = false
            }
            else -> holder.rgReadJudge.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    // A check highlights the chosen button's text, dims the other, saves the pick
                    // in the bean so a rebind restores it, and reports correctness, e.g.
                    // options[0].id equal to answer gives true.
                    if (checkedId == R.id.btn_read_judge_01) {
                        holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
                        holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
                        answer = lists[position].options[0].id == lists[position].answer
                        bean.tag = "T"
                        mOnItemClickLitener!!.onItemJudgeClick(holder.btnJudge01, position, answer)
                    } else if (checkedId == R.id.btn_read_judge_02) {
                        holder.btnJudge02.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
                        holder.btnJudge01.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
                        answer = lists[position].options[1].id == lists[position].answer
                        bean.tag = "F"
                        mOnItemClickLitener!!.onItemJudgeClick(holder.btnJudge02, position, answer)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    interface OnItemClickLitener {
        fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean)
    }

    /**
     * Looks up the title, the two option buttons and their RadioGroup in layout_read_judge_02.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvJudgeTitle: TextView
        var btnJudge01: RadioButton
        var btnJudge02: RadioButton
        var rgReadJudge: RadioGroup

        init {
            tvJudgeTitle = itemView.findViewById(R.id.tv_read_judge_title)
            btnJudge01 = itemView.findViewById(R.id.btn_read_judge_01)
            btnJudge02 = itemView.findViewById(R.id.btn_read_judge_02)
            rgReadJudge = itemView.findViewById(R.id.rg_read_judge)
        }
    }
}
