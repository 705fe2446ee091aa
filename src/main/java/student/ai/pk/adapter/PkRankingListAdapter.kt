/*
 * Binds each ranking entry to an item_ranking_list row with its place, name, score and circular
 * avatar, and styles the top three rows with white text and their own background images. Both the
 * displayed place and the styling come from the row's layout position, not from any field of the
 * item, so the list must already be in ranking order.
 */
package student.ai.pk.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.ai.R
import student.ai.pk.bean.RankingListDetailInfo

class PkRankingListAdapter(data: MutableList<RankingListDetailInfo>?) :
    BaseQuickAdapter<RankingListDetailInfo, BaseViewHolder>(R.layout.item_ranking_list, data) {

    /**
     * Position 0 is shown as place 1; for example the fifth row displays 5.
     */
    override fun convert(helper: BaseViewHolder, item: RankingListDetailInfo) {
        // 排名名次
        helper.setText(R.id.tv_ranking_num, "${helper.layoutPosition + 1}")
        // 排名名字
        helper.setText(R.id.tv_ranking_name, "${
            item.name
        }")
        // 排名分数
        helper.setText(R.id.tv_ranking_score, "分数:  ${item.score}")

        // 同学人物头像
        val ivRankingHead = helper.getView<ImageView>(R.id.iv_ranking_head)
        // Loads item.headImg into the avatar view as a circle, passing su_icon_no as the extra
        // drawable argument.
        ImageLoader.loadCircleImage(
            context,
            ivRankingHead,
            item.headImg,
            R.drawable.su_icon_no
        )

        // 背景内容
        val llContract = helper.getView<LinearLayout>(R.id.ll_contract)
        // 按名次设置背景和文字颜色
        when (helper.layoutPosition) {
            // Positions 0 to 2 differ only in background image; all three use white text.
            0 -> {
                // 第1名
                helper.setTextColor(R.id.tv_ranking_num, context.resources.getColor(R.color.color_white))
                helper.setTextColor(R.id.tv_ranking_name, context.resources.getColor(R.color.color_white))
                helper.setTextColor(R.id.tv_ranking_score, context.resources.getColor(R.color.color_white))
                llContract.setBackgroundResource(R.drawable.ic_pk_ranking_list_bg_1)
            }
            1 -> {
                // 第2名
                helper.setTextColor(R.id.tv_ranking_num, context.resources.getColor(R.color.color_white))
                helper.setTextColor(R.id.tv_ranking_name, context.resources.getColor(R.color.color_white))
                helper.setTextColor(R.id.tv_ranking_score, context.resources.getColor(R.color.color_white))
                llContract.setBackgroundResource(R.drawable.ic_pk_ranking_list_bg_2)
            }
            2 -> {
                // 第3名
                helper.setTextColor(R.id.tv_ranking_num, context.resources.getColor(R.color.color_white))
                helper.setTextColor(R.id.tv_ranking_name, context.resources.getColor(R.color.color_white))
                helper.setTextColor(R.id.tv_ranking_score, context.resources.getColor(R.color.color_white))
                llContract.setBackgroundResource(R.drawable.ic_pk_ranking_list_bg_3)
            }
            else -> {
                // 其他位置的同学展示的背景样式
                helper.setTextColor(R.id.tv_ranking_num, context.resources.getColor(R.color.color_333333))
                helper.setTextColor(R.id.tv_ranking_name, context.resources.getColor(R.color.color_333333))
                helper.setTextColor(R.id.tv_ranking_score, context.resources.getColor(R.color.color_333333))
                // Every other row sets all three text colours and the background explicitly, so a
                // recycled view that last showed a top-three row does not keep its white text or
                // top-three background.
                llContract.setBackgroundResource(android.R.drawable.screen_background_light_transparent)
            }
        }
    }
}
