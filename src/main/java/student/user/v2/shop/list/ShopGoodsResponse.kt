/*
 * Wraps the list of goods items as a single response object.
 */
package student.user.v2.shop.list

data class ShopGoodsResponse(
        val shoppingGoodsList: List<VirtualGoods>
)
