/*
 * Item of a user's virtual exchange list, with expiry and in-use flags.
 */
package student.user.v2.user.dress

/**
 * 虚拟兑换
 */
data class VirtualExchangeItem(
   @get:JvmName("goodsIdValue") val goodsId: Int,
   val goodsName : String?,
   val goodsDesc: String?,
   val coin : Int,
   val imageUrl: String?,
   val imageUrl2: String?,
   val isExpiration : Int,
   val expirationTime : String?,
   val createTm : String?,
) {
    /**
     * Explicit getter, because the property getter is renamed to goodsIdValue for the JVM.
     */
    fun getGoodsId(): Int = goodsId

   /**
    * True only when isExpiration equals 1; any other value counts as not expired.
    */
   val isExpire: Boolean
      get() = isExpiration == 1

   /**
    * Mutable and declared outside the constructor, so equals, hashCode and copy ignore it.
    */
   var isUsing : Boolean = false

}
