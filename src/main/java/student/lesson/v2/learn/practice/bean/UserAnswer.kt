/*
 * Records a user's answers to one question as a growable list of answer items.
 */
package student.lesson.v2.learn.practice.bean

data class UserAnswer(
    val questionId: Int, // 题目id
    val childItem: MutableList<AnswerItem>
) {
    companion object {
        // 创建一个包含单个答案选项的 UserAnswer 对象
        fun createUserAnswer(questionId: Int, item: AnswerItem) =
            UserAnswer(questionId, mutableListOf(item))
    }
}
