/*
 * Holds the reward values returned after a part is submitted; both reward texts may be null.
 */
package student.lesson.improve.homework.prepare.practice

data class PreparePartSubmitSuccess(
        val quxueCoin: Int,
        val starNum: Int,
        val rewardEnglish: String?,
        val rewardChinese: String?
)
