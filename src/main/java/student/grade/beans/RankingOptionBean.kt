/*
 * One ranking choice with text and id; sectionId stays null unless given.
 */
package student.grade.beans

data class RankingOptionBean(
    val text: String,
    val id: String,
    val sectionId: String? = null
)
