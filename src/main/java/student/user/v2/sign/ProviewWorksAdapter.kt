/*
 * Shows each clock-in activity as a center-cropped image with rounded corners, loaded with Glide
 * from its activityUrl.
 */
package student.user.v2.sign

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.user.R
import student.user.bean.MoreActivityBean

class ProviewWorksAdapter(data: MutableList<MoreActivityBean.ResultBean.ActivityListBean>) : BaseQuickAdapter<MoreActivityBean.ResultBean.ActivityListBean, BaseViewHolder>(R.layout.su_item_sign_activity_clock_adapter, data) {

    override fun convert(holder: BaseViewHolder, item: MoreActivityBean.ResultBean.ActivityListBean) {
        val view = holder.getView<ImageView>(R.id.More_mImage)
        // The URL is read from data at holder.adapterPosition rather than from item. The image is
        // center-cropped first and then rounded with a 5-pixel radius, so the corners follow the
        // cropped bitmap.
        Glide.with(context).load(data[holder.adapterPosition].activityUrl)
                .centerCrop()
                .transform(RoundedCorners(5))
                .into(view)
    }

}
