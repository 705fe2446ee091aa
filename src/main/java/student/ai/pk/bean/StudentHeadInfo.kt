package student.ai.pk.bean

/**
 * Minimal student identity; uid is a string, not a number.
 */
data class StudentHeadInfo(
    val uid: String,
    val name: String,
    val headImg: String
)
