/*
 * Score bands for dub results: 0–59 normal, 60–79 good, 80–100 very good.
 */
package student.user.v2.dub

object DubConstant {

    val SCORE_NORMAL = 0..59
    const val CORRECT_LIMIT_SCORE = 60
    val SCORE_GOOD = 60..79
    val SCORE_VERY_GOOD = 80..100
}
