package lib.voice.lanvatia.result

/**
 * Scores of one recorded paragraph; localScore is the score shown to the student.
 */
data class ParagraphsResult(
    val fluency: Int,
    val rhythm: Int,
    val integrity: Int,
    val overall: Int,
    val accuracy: Int,
    val localScore: Int
)
