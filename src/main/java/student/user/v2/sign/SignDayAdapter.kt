/*
 * Renders one weekly sign-in day per row. Every bind repaints a 1-pixel grey border, writes the
 * reward count and day label, picks which sign-in widgets are visible from the item's status, and
 * loads or clears the reward icon.
 */
package student.user.v2.sign

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.utils.DensityUtil

import student.user.R

/**
 * A null list stays null; otherwise the items are copied into a new mutable list that the adapter
 * owns.
 */
class SignDayAdapter(signList:List<SignItem>?):BaseQuickAdapter<SignItem, BaseViewHolder>(R.layout.su_item_sign_day_recycler,signList?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: SignItem) {
        holder.itemView.background= GradientDrawable().apply {
            setStroke(1,Color.parseColor("#EEEEEE"))
        }
        // Status 1 shows only txt_has_sign, and status 2 shows only btn_sign. Any other status
        // shows img_btn_un_sign plus the reward text, e.g. rewardNum 5 reads "+5".
        holder.setText(R.id.txt_reward_count,"+${item.rewardNum}")
                .setText(R.id.txt_day, item.dayNum)
                .setGone(R.id.txt_has_sign, !item.isSign())
                .setGone(R.id.img_btn_un_sign, item.isSign() || item.isNeedSign()) //异常签到(漏未签到)
                .setGone(R.id.btn_sign, !item.isNeedSign())  //正常签到
                .setGone(R.id.txt_reward_count,item.isSign() || item.isNeedSign())
                .setGone(R.id.img_reward, item.iconUrl?.isEmpty() == true)
        if(!item.iconUrl.isNullOrEmpty()){
            Glide.with(context).asDrawable().load(item.iconUrl).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.getView<ImageView>(R.id.img_reward))
        }else{
            // Clearing the image stops a recycled row from keeping an earlier item's icon.
            holder.setImageResource(R.id.img_reward,0)
        }
        if(item.isSign()){
            holder.getView<TextView>(R.id.txt_has_sign).background=GradientDrawable().apply {
                setColor(Color.parseColor("#FFA70E"))
                cornerRadius= DensityUtil.dp2px(context,20f).toFloat()
            }
        }
        if(item.isNeedSign()){
            holder.getView<TextView>(R.id.btn_sign).background=GradientDrawable().apply {
                setColor(Color.parseColor("#FFA70E"))
                cornerRadius= DensityUtil.dp2px(context,20f).toFloat()
            }
        }
    }
}
