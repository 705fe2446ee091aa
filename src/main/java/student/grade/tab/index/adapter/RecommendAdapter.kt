/*
 * Binds each Recommend entry to a tile with its name, a type-specific icon and a red dot that is
 * shown only when hasNewMessage is true. When there is a new message, the tile background switches
 * to a type-specific highlighted drawable.
 */
package student.grade.tab.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.grade.R
import student.grade.tab.index.Recommend

class RecommendAdapter(recommends: List<Recommend>) : BaseQuickAdapter<Recommend, BaseViewHolder>(R.layout.sg_item_tab_index_recommend_recycler, recommends.toMutableList()) {


    override fun convert(holder: BaseViewHolder, item: Recommend) {
        // These defaults stay for any type not matched below: the plain background and icon id 0.
        var back = R.drawable.sg_tab_index_recommend_bg
        var icon = 0
        when (item.type){
            Recommend.TYPE_PREPARE -> {
                icon = R.mipmap.sg_ic_tab_index_recommend_prepare
                if (item.hasNewMessage) back = R.drawable.sg_tab_index_recommend_prepare_have_message_bg
            }
            Recommend.TYPE_AI_TEACHER -> {
                icon = R.mipmap.sg_ic_tab_index_recommend_ai_teacher
                if (item.hasNewMessage) back = R.drawable.sg_tab_index_recommend_ai_teacher_have_message_bg
            }

            // Correct entries keep the plain background even with a new message; only their red
            // dot signals it.
            Recommend.TYPE_CORRECT -> { icon = R.mipmap.sg_ic_tab_index_recommend_correct }
            Recommend.TYPE_ACTIVITY -> {
                icon = R.mipmap.sg_ic_tab_index_recommend_activity
                if (item.hasNewMessage) back = R.drawable.sg_tab_index_recommend_activity_have_message_bg
            }
        }
        holder.setText(R.id.txt_recommend_name, item.itemName)
            .setImageResource(R.id.img_recommend_icon, icon)
            .setGone(R.id.img_red_dot, !item.hasNewMessage)
            .setBackgroundResource(R.id.root_layout, back)
    }

}
