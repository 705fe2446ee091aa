/*
 * Carries opponent used time, the correct answer and the opponent's answer as integers.
 */
package student.ai.pk.bean

data class SimulateOpponentAnswer(
    val pkerUsedTime: Int,
    val correctAnswer: Int,
    val pkerAnswer: Int
)
