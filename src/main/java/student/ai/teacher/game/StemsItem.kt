package student.ai.teacher.game

/**
 * One stem entry with an id and optional text and image, used in SubjectInfo's stem lists.
 */
data class StemsItem(
    val id: Int,
    val stems: String?,
    val stemsImage: String?
)
