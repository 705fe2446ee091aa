/*
 * Holds a student detail id with two coin totals at question end.
 */
package student.ai.pk.bean

data class QuestionEndData(
    val studentDetailId:String,
    val allCoin: Int,
    val quxueCoin : Int,//趣学趣币
)
