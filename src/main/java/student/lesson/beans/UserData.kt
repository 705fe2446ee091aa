/*
 * Pairs coin and message count with a profile that stays null until assigned.
 */
package student.lesson.beans

data class UserData(
    val quxueCoin: String,
    val messageCount: Int
) {
    var userInfo: SchoolInfoBean? = null
}
