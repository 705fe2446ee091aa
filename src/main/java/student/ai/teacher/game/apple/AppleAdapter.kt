/*
 * Shows each apple as a grid cell with its letter, and hides the letter once the apple is eaten.
 */
package student.ai.teacher.game.apple

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import student.ai.R

class AppleAdapter(apples: MutableList<AppleItem>) : BaseQuickAdapter<AppleItem, BaseViewHolder>(
    R.layout.sa_item_eat_apple_recycler, apples
) {
    override fun convert(holder: BaseViewHolder, item: AppleItem) {
        // The item stays in the list after eating, so its cell keeps its place in the grid and
        // only the letter disappears.
        holder.setText(R.id.txt_apple_letter, item.letter).setVisible(R.id.txt_apple_letter, !item.hasEat)

    }
}
