/*
 * Shows one row for each string in the list, loading each string into the row's ImageView through
 * LoadTool. BaseQuickAdapter handles the list and the view holders.
 */
package student.grade.adapters

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.utils.LoadTool

import student.grade.R

class UpdatePhotoAdapter (data:ArrayList<String>?):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_upload_photo,data){
    override fun convert(holder: BaseViewHolder, item: String) {
        var mImageView = holder.getView<ImageView>(R.id.iv_photo)
        LoadTool.loadCirclePicture(context,item,mImageView,30f,2)
    }
}
