/*
 * Carries two integer coin totals together as one response value.
 */
package student.user.v2.shop.list

data class ExchangeResponse(
        val quxueCoin: Int,
        val allCoin: Int
)
