package student.ai.teacher.game

/**
 * One answer choice in SubjectInfo.options, identified by id; its text may be null.
 */
data class Options(
    val id: Int,
    val option: String?
)
