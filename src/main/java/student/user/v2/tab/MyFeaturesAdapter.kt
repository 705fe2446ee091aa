/*
 * Binds FeaturesItem entries to grid_item cells, showing one icon and one label in each cell from
 * the list passed in.
 */
package student.user.v2.tab

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import student.user.R

class MyFeaturesAdapter(featuresList: MutableList<FeaturesItem>?) : BaseQuickAdapter<FeaturesItem, BaseViewHolder>(R.layout.gird_item, featuresList) {

    override fun convert(holder: BaseViewHolder, item: FeaturesItem) {
        // Only the icon and name are bound. The tag is not put into any view.
        holder.setImageResource(R.id.image, item.iconRes).setText(R.id.text, item.name)
    }
}
