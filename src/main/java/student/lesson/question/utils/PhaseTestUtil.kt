/*
 * Keeps a question's score only when lanvaTiaScore reaches 60, so 59 gives 0.
 */
package student.lesson.question.utils

object PhaseTestUtil {

    /**
     * 获取阶段性测试中的题目得分（口语题时）
     */
    fun getQuestionScore(score: Int, lanvaTiaScore: Int): Int {
        if (lanvaTiaScore < 60) {
            return 0
        } else {
            return score
        }
    }

}
