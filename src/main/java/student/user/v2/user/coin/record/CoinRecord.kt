package student.user.v2.user.coin.record

import androidx.annotation.Keep

/**
 * 趣学币获取记录, 含组头（section header）
 */
@Keep
data class CoinRecord(
    val coinType: Int,
    val createTm: String?,
    val descripe: String?,
    val coin: String?,
    var isHeader: Boolean = false
)
