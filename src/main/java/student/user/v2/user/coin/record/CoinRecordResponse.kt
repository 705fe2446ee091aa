/*
 * Wraps the list of coin records returned by the record request.
 */
package student.user.v2.user.coin.record

data class CoinRecordResponse(
        val expendCoinList: MutableList<CoinRecord>
)
