/*
 * Shows a list of multiple-choice questions, each with three or four radio-button options, and
 * reports each pick to a listener along with whether the picked option's id equals the question's
 * answer. onBindViewHolder first fills in the text, then resetButtons clears any check, listener
 * and styling left over from a recycled row. It then restores the pick stored in selectedTags and
 * marks it right or wrong through changeColorButton, using the flags given to setItemColor. The
 * check-change listener is attached only after this, so restoring a pick does not fire the
 * callback. With no listener set, the option buttons are made unclickable.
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

class MidReadChooseAdapter(val lists: List<dataArrBean>, val context: Context?) :
    RecyclerView.Adapter<MidReadChooseAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvChooseTitle: TextView = itemView.findViewById(R.id.tv_read_choose_title)
        var btnChoose01: RadioButton = itemView.findViewById(R.id.btn_read_choose_01)
        var btnChoose02: RadioButton = itemView.findViewById(R.id.btn_read_choose_02)
        var btnChoose03: RadioButton = itemView.findViewById(R.id.btn_read_choose_03)
        var btnChoose04: RadioButton = itemView.findViewById(R.id.btn_read_choose_04)
        var rgReadChoose: RadioGroup = itemView.findViewById(R.id.rg_read_choose)
        /**
         * Kept in option order, so button i pairs with options[i] and with the tag for i + 1.
         */
        val buttons = listOf(btnChoose01, btnChoose02, btnChoose03, btnChoose04)
        /**
         * Saves each button's original background state at inflation so resetButtons can give the
         * button a fresh copy after changeColorButton has replaced it.
         */
        val defaultBackgrounds = buttons.map { it.background?.constantState }
        /**
         * Holds which button ("1" to "4") was last checked for the question bound to this holder.
         * It is reloaded for each position on bind.
         */
        var tag: String = ""
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex: String)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    private var colorList: MutableList<Boolean>? = null

    /**
     * Keyed by adapter position rather than stored on a holder, so a pick survives the row being
     * recycled and bound again.
     */
    private val selectedTags = mutableMapOf<Int, String>()

    /**
     * One flag per adapter position; true shows the stored pick as right. It must be set before
     * any bind that restores a pick, since changeColorButton reads it with !!.
     */
    fun setItemColor(colors: MutableList<Boolean>) {
        colorList = colors
    }

    /**
     * Shared by all rows and overwritten on every pick; it only carries the latest result into the
     * callback.
     */
    private var answer = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_read_choose_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Each "@" in the stem becomes a line break; for example, stems "Read@Choose" at position
        // 0 shows "1. Read", a line break, then "Choose".
        holder.tvChooseTitle.text =
            "${position + 1}. ${lists[position].stems.replace("@", "\n")}"

        // Options must have at least three entries, or this indexing throws; the fourth button is
        // shown only when there are more than three.
        holder.btnChoose01.text = lists[position].options[0].option
        holder.btnChoose02.text = lists[position].options[1].option
        holder.btnChoose03.text = lists[position].options[2].option
        if (lists[position].options.size > 3) {
            holder.btnChoose04.visibility = View.VISIBLE
            holder.btnChoose04.text = lists[position].options[3].option
        } else {
            holder.btnChoose04.visibility = View.GONE
        }

        // Runs before the restore so that clearCheck happens with no listener attached and no
        // styling from the previous question remains.
        resetButtons(holder)
        holder.tag = selectedTags[position] ?: ""

        // Restores the checked button and its right/wrong marking for this question, before the
        // listener is attached.
        val checked = when (holder.tag) {
            "1" -> holder.btnChoose01
            "2" -> holder.btnChoose02
            "3" -> holder.btnChoose03
            "4" -> holder.btnChoose04
            else -> null
        }
        checked?.let {
            it.isChecked = true
            changeButton(it, holder)
            // When the flag is false, this also marks the option whose number matches the answer
            // as right.
            changeColorButton(it, position, holder)
        }

        if (mOnItemClickLitener != null) {

            // The lambda captures this bind's position, so it reads and writes the data for the
            // question currently shown in the holder.
            holder.rgReadChoose.setOnCheckedChangeListener { _, i ->

                val correctAnswer = lists[position].answer
                when (i) {
                    R.id.btn_read_choose_01 -> {
                        holder.tag = "1"
                        changeButton(holder.btnChoose01, holder)
                        val selectAnswer = lists[position].options[0].id
                        // The result is true only when the chosen option's id string equals the
                        // question's answer string.
                        answer = selectAnswer == correctAnswer
                        mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose01, position, answer, selectAnswer)
                    }
                    R.id.btn_read_choose_02 -> {
                        holder.tag = "2"
                        changeButton(holder.btnChoose02, holder)
                        val selectAnswer = lists[position].options[1].id
                        answer = selectAnswer == correctAnswer
                        mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose02, position, answer, selectAnswer)
                    }
                    R.id.btn_read_choose_03 -> {
                        holder.tag = "3"
                        changeButton(holder.btnChoose03, holder)
                        val selectAnswer = lists[position].options[2].id
                        answer = selectAnswer == correctAnswer
                        mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose03, position, answer, selectAnswer)
                    }
                    R.id.btn_read_choose_04 -> {
                        holder.tag = "4"
                        changeButton(holder.btnChoose04, holder)
                        val selectAnswer = lists[position].options[3].id
                        answer = selectAnswer == correctAnswer
                        mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose04, position, answer, selectAnswer)
                    }
                }
                // Runs after every check change, even for an id that matches no branch, and stores
                // the holder's current tag for the next bind of this position.
                selectedTags[position] = holder.tag
            }
        } else {
            // Without a listener the row is display-only: restored picks still show their marking,
            // but taps cannot change the check.
            holder.rgReadChoose.setOnCheckedChangeListener(null)
            holder.btnChoose01.isClickable = false
            holder.btnChoose02.isClickable = false
            holder.btnChoose03.isClickable = false
            holder.btnChoose04.isClickable = false
        }

    }


    /**
     * 最终答案
     */
    private fun changeColorButton(btn: RadioButton, position: Int, holder: ViewHolder) {
        if (context == null) return
        // True draws the right icon and background on the picked button. False draws the wrong
        // icon on it and then looks for the correct option.
        if (colorList!![position]) {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.drawable.img_right), null
            )
            btn.setBackgroundResource(R.drawable.sl_circular_00_06_18)
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(context, R.drawable.img_wrong), null
            )
            btn.setBackgroundResource(R.drawable.sl_circular_00_06_19)

            // The answer is read as an option number from "1" to "4"; any other value leaves only
            // the wrong marking.
            when (lists[position].answer) {
                "1" -> {
                    holder.btnChoose01.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.drawable.img_right), null
                    )
                    holder.btnChoose01.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                }
                "2" -> {
                    holder.btnChoose02.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.drawable.img_right), null
                    )
                    holder.btnChoose02.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                }
                "3" -> {
                    holder.btnChoose03.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.drawable.img_right), null
                    )
                    holder.btnChoose03.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                }
                "4" -> {
                    holder.btnChoose04.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(context, R.drawable.img_right), null
                    )
                    holder.btnChoose04.setBackgroundResource(R.drawable.sl_circular_00_06_18)
                }
                else -> {}
            }
        }
    }

    /**
     * Undoes everything a bind or a pick may have set on a recycled holder: the listener, the
     * check, icons, backgrounds and text colour.
     */
    private fun resetButtons(holder: ViewHolder) {
        holder.rgReadChoose.setOnCheckedChangeListener(null)
        holder.rgReadChoose.clearCheck()
        holder.buttons.forEachIndexed { i, btn ->
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // newDrawable builds a separate drawable from the saved state. A button that had no
            // background is left without one.
            btn.background = holder.defaultBackgrounds[i]?.newDrawable()
            if (context != null) btn.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        }
    }

    /**
     * Highlights only btn: all four buttons get the normal text colour first, then btn gets
     * colorCard, so an earlier highlight never remains.
     */
    private fun changeButton(btn: RadioButton, holder: ViewHolder) {
        if (context == null) return
        holder.btnChoose01.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.btnChoose02.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.btnChoose03.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.btnChoose04.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        btn.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
    }
}
