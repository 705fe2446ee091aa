/*
 * Describes one shop item; the list adapter shows its name, description, coin price and first
 * image.
 */
package student.user.v2.shop.list

data class VirtualGoods(
        val id: Int,
        val goodsName: String?,
        val detail: String?,
        val sellNum: String?,
        val coin: Int,
        val imageUrl: String?,
        val imageUrl2: String?,
        val goodsDescribe: String?
)
