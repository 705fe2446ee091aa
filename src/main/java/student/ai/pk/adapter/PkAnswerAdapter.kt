/*
 * Binds each answer option of a PK question to an item_answer row, with my result and the
 * opponent's result shown as left and right status icons. convert stores the row's container and
 * both icons in shared fields, then calls updateAnswerStatus. That method resets the default
 * style, then applies my status, the opponent's status and the correct-answer highlight in that
 * order. Each later step overwrites the text colour and background set by earlier ones.
 * currentOptionsData exposes the adapter's list.
 */
package student.ai.pk.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import student.ai.R
import student.ai.pk.bean.SubjectOptions

class PkAnswerAdapter(data: MutableList<SubjectOptions>?) : BaseQuickAdapter<SubjectOptions, BaseViewHolder>(R.layout.item_answer, data) {

    /**
     * Overwritten on every convert call with the views of the row being bound; updateAnswerStatus
     * reads them, so they are only valid right after convert has assigned them.
     */
    private lateinit var llContent: LinearLayout
    // 左右答案状态的图标
    private lateinit var ivAnswerLeftStatus: ImageView
    private lateinit var ivAnswerRightStatus: ImageView

    override fun convert(holder: BaseViewHolder, item: SubjectOptions) {
        holder.setText(R.id.tv_answer, item.option)
        llContent = holder.getView(R.id.ll_content)
        ivAnswerLeftStatus = holder.getView(R.id.iv_answer_left_status)
        ivAnswerRightStatus = holder.getView(R.id.iv_answer_right_status)
        // 设置我的答案状态和对手的答案状态
        updateAnswerStatus(holder, item)
    }

    /**
     * Returns the adapter's own data list itself, so changes made through it change what the
     * adapter shows.
     */
    val currentOptionsData: MutableList<SubjectOptions> get() = data

    /**
     * 设置我的答案状态、对手的答案状态，以及正确答案状态
     */
    private fun updateAnswerStatus(helper: BaseViewHolder, item: SubjectOptions?) {
        // 先恢复默认样式
        helper.setTextColor(R.id.tv_answer, context.resources.getColor(R.color.color_5F5E64))
        // Resetting first matters because rows are reused: a row that last showed a right or wrong
        // option would otherwise keep its white text and coloured background.
        llContent.setBackgroundResource(R.drawable.shape_rec_default_conner_27)
        // 我的答案状态：1我选对；2我选错
        when (item?.myStatus) {
            1 -> {
                // 我选的答案正确，左边的状态图标设置为√号
                helper.setTextColor(R.id.tv_answer, context.resources.getColor(R.color.color_white))
                ivAnswerLeftStatus.setImageResource(R.drawable.ic_pk_select_right)
                helper.setVisible(R.id.iv_answer_left_status, true)
                llContent.setBackgroundResource(R.drawable.shape_rec_right_conner_27)
            }
            2 -> {
                // 我选的答案错误，显示错误答案选择状态
                helper.setTextColor(R.id.tv_answer, context.resources.getColor(R.color.color_white))
                ivAnswerLeftStatus.setImageResource(R.drawable.ic_pk_select_wrong)
                helper.setVisible(R.id.iv_answer_left_status, true)
                llContent.setBackgroundResource(R.drawable.shape_rec_wrong_conner_27)
            }
            else -> {
                // 无状态，不显示图标
                helper.setVisible(R.id.iv_answer_left_status, false)
            }
        }

        // Runs after my status, so when both are set the opponent's background wins: myStatus 1
        // with opponentStatus 2 shows both icons on the wrong-answer background.
        when (item?.opponentStatus) {
            1 -> {
                // 对手的答案正确，右边的状态图标设置为√号
                helper.setTextColor(R.id.tv_answer, context.resources.getColor(R.color.color_white))
                ivAnswerRightStatus.setImageResource(R.drawable.ic_pk_select_right)
                helper.setVisible(R.id.iv_answer_right_status, true)
                llContent.setBackgroundResource(R.drawable.shape_rec_right_conner_27)
            }
            2 -> {
                // 对手的答案错误，显示错误答案选择状态
                helper.setTextColor(R.id.tv_answer, context.resources.getColor(R.color.color_white))
                ivAnswerRightStatus.setImageResource(R.drawable.ic_pk_select_wrong)
                helper.setVisible(R.id.iv_answer_right_status, true)
                llContent.setBackgroundResource(R.drawable.shape_rec_wrong_conner_27)
            }
            else -> {
                // 无状态，不显示图标
                helper.setVisible(R.id.iv_answer_right_status, false)
            }
        }

        // 当前选项为正确答案时高亮显示
        if (item?.currentRightAnswer == 1) {
            // Applied last, so an option with currentRightAnswer 1 gets the right-answer
            // background even when myStatus or opponentStatus is 2.
            helper.setTextColor(R.id.tv_answer, context.resources.getColor(R.color.color_white))
            llContent.setBackgroundResource(R.drawable.shape_rec_right_conner_27)
        }
    }
}
