/*
 * A game question: a type code that selects the game, an optional instruction, and the question
 * data.
 */
package student.ai.teacher.game

/**
 * 游戏练习题目
 */
data class GameContent(
    val subjectType: Int,
    val requirement: String?,
    val subjectInfo: SubjectInfo
) {
    /**
     * Named values for subjectType.
     */
    companion object {
        // 图片匹配文字
        const val SUBJECT_TYPE_15 = 15

        // 游戏1：句型填空
        const val SUBJECT_TYPE_3 = 3

        // 游戏2:听力选择
        const val SUBJECT_TYPE_25 = 25

        // 游戏3：句子重组
        const val SUBJECT_TYPE_26 = 26
    }
}
