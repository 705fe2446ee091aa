/*
 * Response wrapper holding the list of goods the user has bought.
 */
package student.user.v2.user.dress

data class MyExchangeListResponse(val buyShoppingGoodsList: List<VirtualExchangeItem>)
