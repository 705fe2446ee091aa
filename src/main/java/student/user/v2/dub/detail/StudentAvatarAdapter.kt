/*
 * Shows each student avatar URL as a circular image in a list row; the given list is copied into a
 * mutable list for the adapter.
 */
package student.user.v2.dub.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.user.R

class StudentAvatarAdapter(avatars: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.su_item_dub_detail_student_avatar_recycler, avatars.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadCircleImage(context, holder.getView(R.id.image_avatar), item)
    }
}
