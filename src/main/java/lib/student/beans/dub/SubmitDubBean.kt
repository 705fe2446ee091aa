/*
 * Holds three immutable integers: a user dub id and two coin counts.
 */
package lib.student.beans.dub

data class SubmitDubBean(
    val userDubId: Int,
    val allCoin: Int,
    val quxueCoin: Int
)
