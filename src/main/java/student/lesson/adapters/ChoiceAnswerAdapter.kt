/*
 * Shows reading-comprehension multiple-choice questions in a RecyclerView, one row per question,
 * each row with up to four radio buttons. Each bind resets the row's RadioGroup, fills the text,
 * then draws right and wrong marks from the map passed to setSelectList. Only after that does it
 * attach a check listener, which reports each pick as correct or not. When no click listener is
 * set, the buttons are made unclickable, so the rows only display marks.
 */
package student.lesson.adapters

import android.content.Context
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
import student.lesson.beans.optionsBean

/**
 * The UI steps that need colors or drawables return early when context is null, so rows then show
 * text without marks or color changes.
 */
class ChoiceAnswerAdapter(val lists: MutableList<dataArrBean>, val context: Context?) : RecyclerView.Adapter<ChoiceAnswerAdapter.ViewHolder>()  {
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Maps a row position to the answer string chosen there; changeColorButton compares it with
     * that row's answer field to decide which buttons to mark.
     */
    private var mSelectList: MutableMap<Int, String>? = null
    /**
     * One value shared by all rows, overwritten on every pick with whether that pick was correct;
     * it is passed straight to the listener.
     */
    private var answer = false

    interface OnItemClickListener {
        fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex: String)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setSelectList(selectList: MutableMap<Int, String>) {
        mSelectList = selectList
    }

    override fun getItemCount(): Int {
        return lists.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceAnswerAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_read_choose_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChoiceAnswerAdapter.ViewHolder, position: Int) {
        // Detaching first means the clearCheck below and the marking that follows run without
        // calling a listener bound for this holder's previous position.
        holder.rgReadChoose.setOnCheckedChangeListener(null)
        holder.rgReadChoose.clearCheck()
        holder.setData(lists[position])
        changeColorButton(holder, position)
        // The listener is attached last, so state set while binding is never reported as a user
        // pick.
        choiceAnswerClick(holder, position)
    }

    private fun changeColorButton(holder: ChoiceAnswerAdapter.ViewHolder, position: Int) {
        if (mSelectList == null) return
        // When there is nothing to mark, the function returns before clearAnswerItemStatus, so the
        // row is left as it is.
        if (mSelectList!!.isEmpty() || context == null) return
        clearAnswerItemStatus(holder)
        if (mSelectList?.containsKey(position) == true) {
            // Example: the stored choice is "2" and the answer is "3". Button 2 gets the wrong
            // icon and background, then button 3 gets the right ones.
            if (mSelectList?.get(position) == lists[position].answer) {
                //答对的情况
                showRightStatus(lists[position].answer, holder)
            } else {
                //答错的情况
                showWrongStatus(mSelectList?.get(position)!!, holder)
                // The correct option is drawn after the wrong one, so the learner sees both their
                // mistake and the right answer.
                showRightStatus(lists[position].answer, holder)
            }
        }
    }

    //答案正确
    private fun showRightStatus(answer: String, holder: ChoiceAnswerAdapter.ViewHolder) {
        // Answer values "1" to "4" map to buttons 1 to 4; any other value leaves every button
        // unmarked.
        when (answer) {
            "1" -> setAnswerItemStatus(holder.btnChoose01, true)
            "2" -> setAnswerItemStatus(holder.btnChoose02, true)
            "3" -> setAnswerItemStatus(holder.btnChoose03, true)
            "4" -> setAnswerItemStatus(holder.btnChoose04, true)
            else -> {
            }
        }
    }

    //答案错误
    private fun showWrongStatus(answer: String, holder: ChoiceAnswerAdapter.ViewHolder) {
        when (answer) {
            "1" -> setAnswerItemStatus(holder.btnChoose01, false)
            "2" -> setAnswerItemStatus(holder.btnChoose02, false)
            "3" -> setAnswerItemStatus(holder.btnChoose03, false)
            "4" -> setAnswerItemStatus(holder.btnChoose04, false)
            else -> {
            }
        }
    }

    /**
     * A mark is three things on one button: an icon on its right side, a background, and the
     * colorCard text color.
     */
    private fun setAnswerItemStatus(button: RadioButton, isRight: Boolean) {
        if (context == null) return
        if (isRight) {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_right), null)
            button.setBackgroundResource(R.drawable.sl_circular_00_06_18)
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.img_wrong), null)
            button.setBackgroundResource(R.drawable.sl_circular_00_06_19)
        }
        button.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
    }

    /**
     * Resets all four backgrounds and text colors before coloring, so a recycled holder does not
     * show another row's marks. Icons set by setAnswerItemStatus are cleared here too.
     */
    private fun clearAnswerItemStatus(holder: ChoiceAnswerAdapter.ViewHolder) {
        holder.btnChoose01.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.btnChoose02.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.btnChoose03.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.btnChoose04.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.btnChoose01.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.btnChoose02.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.btnChoose03.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.btnChoose04.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setTextColor(holder, R.color.SLText09)
    }

    /**
     * First sets all four buttons back to SLText09, then colors only the picked button, so exactly
     * one button shows the selected color.
     */
    private fun changeButton(btn: RadioButton, holder: ChoiceAnswerAdapter.ViewHolder) {
        setTextColor(holder, R.color.SLText09)
        if (context == null) return
        btn.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
    }

    private fun setTextColor(holder: ChoiceAnswerAdapter.ViewHolder, colorId: Int) {
        if (context == null) return
        holder.btnChoose01.setTextColor(ContextCompat.getColor(context, colorId))
        holder.btnChoose02.setTextColor(ContextCompat.getColor(context, colorId))
        holder.btnChoose03.setTextColor(ContextCompat.getColor(context, colorId))
        holder.btnChoose04.setTextColor(ContextCompat.getColor(context, colorId))
    }

    /**
     * The listener captures position at bind time and reads lists[position] on each check change.
     */
    private fun choiceAnswerClick(holder: ChoiceAnswerAdapter.ViewHolder, position: Int) {
        if (null != mOnItemClickListener) {
            holder.rgReadChoose.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, i: Int) {
                    // The pick is judged by comparing the chosen option's id with the item's
                    // answer; the button number is only stored in holder.tag.
                    val answer = lists[position].answer
                    when (i) {
                        R.id.btn_read_choose_01 -> {
                            holder.tag = "1"
                            changeButton(holder.btnChoose01, holder)
                            val id = lists[position].options[0].id
                            this@ChoiceAnswerAdapter.answer = id == answer
                            mOnItemClickListener!!.onItemJudgeIndexClick(holder.btnChoose01, position, this@ChoiceAnswerAdapter.answer, id)
                        }
                        R.id.btn_read_choose_02 -> {
                            holder.tag = "2"
                            changeButton(holder.btnChoose02, holder)
                            val id = lists[position].options[1].id
                            this@ChoiceAnswerAdapter.answer = id == answer
                            mOnItemClickListener!!.onItemJudgeIndexClick(holder.btnChoose02, position, this@ChoiceAnswerAdapter.answer, id)
                        }
                        R.id.btn_read_choose_03 -> {
                            holder.tag = "3"
                            changeButton(holder.btnChoose03, holder)
                            val id = lists[position].options[2].id
                            this@ChoiceAnswerAdapter.answer = id == answer
                            mOnItemClickListener!!.onItemJudgeIndexClick(holder.btnChoose03, position, this@ChoiceAnswerAdapter.answer, id)
                        }
                        R.id.btn_read_choose_04 -> {
                            holder.tag = "4"
                            changeButton(holder.btnChoose04, holder)
                            // This branch indexes options[3]. The fourth button is visible only
                            // when setData found more than three options.
                            val id = lists[position].options[3].id
                            this@ChoiceAnswerAdapter.answer = id == answer
                            mOnItemClickListener!!.onItemJudgeIndexClick(holder.btnChoose04, position, this@ChoiceAnswerAdapter.answer, id)
                        }
                    }
                }
            })
        } else {
            // With no listener, the buttons are made unclickable, so the list shows answers
            // without accepting new picks.
            holder.rgReadChoose.setOnCheckedChangeListener(null)
            holder.btnChoose01.isClickable = false
            holder.btnChoose02.isClickable = false
            holder.btnChoose03.isClickable = false
            holder.btnChoose04.isClickable = false
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvChooseTitle:TextView = itemView.findViewById(R.id.tv_read_choose_title)
        var btnChoose01:RadioButton = itemView.findViewById(R.id.btn_read_choose_01)
        var btnChoose02:RadioButton = itemView.findViewById(R.id.btn_read_choose_02)
        var btnChoose03:RadioButton = itemView.findViewById(R.id.btn_read_choose_03)
        var btnChoose04:RadioButton = itemView.findViewById(R.id.btn_read_choose_04)
        var rgReadChoose:RadioGroup = itemView.findViewById(R.id.rg_read_choose)

        /**
         * Holds the number, "1" to "4", of the button last picked in this holder; it stays empty
         * until a pick is made.
         */
        var tag = ""

        fun setData(item: dataArrBean) {
            // Uses the holder's adapter position for numbering and turns each "@" in the stem into
            // a line break. For example, position 0 with the stem "A@B" gives "1. A" and "B" on
            // two lines.
            tvChooseTitle.text = (position + 1).toString() + ". " + item.stems.replace("@", "\n")
            // Options 0 to 2 are read without a size check, so every item must have at least three
            // options.
            btnChoose01.text = item.options[0].option
            btnChoose02.text = item.options[1].option
            btnChoose03.text = item.options[2].option
            // A fourth option exists only when there are more than three; otherwise button 4 is
            // hidden with GONE, so it takes no space.
            if (item.options.size > 3) {
                btnChoose04.visibility = View.VISIBLE
                btnChoose04.text = item.options[3].option
            } else {
                btnChoose04.visibility = View.GONE
            }
        }

    }
}
