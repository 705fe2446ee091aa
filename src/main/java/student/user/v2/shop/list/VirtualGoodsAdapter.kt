/*
 * Binds each goods item to one list row, loading its image and showing the name, description and
 * coin price.
 */
package student.user.v2.shop.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.user.R

/**
 * A null initial list is passed to the base adapter as null; the activity supplies the data later
 * through setNewInstance.
 */
class VirtualGoodsAdapter(goodsList: List<VirtualGoods>?) : BaseQuickAdapter<VirtualGoods, BaseViewHolder>(R.layout.su_item_quxue_coin_shop_recycler, goodsList?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: VirtualGoods) {
        // Only imageUrl is loaded here; imageUrl2 is not used for the row.
        ImageLoader.loadImage(context, holder.getView(R.id.img_goods), item.imageUrl);
        // The coin price is turned into a String first, because setText with an Int argument would
        // be read as a string resource id.
        holder.setText(R.id.txt_goods_name, item.goodsName)
                .setText(R.id.txt_goods_desc, item.goodsDescribe)
                .setText(R.id.txt_goods_price, item.coin.toString());

    }
}
