/*
 * Held by AbstractGameFragment as gameCompleteListener; implement onGameComplete to react when a
 * game ends.
 */
package student.ai.teacher.game

/**
 * 游戏完成回调接口
 */
interface OnGameCompleteListener {

    fun onGameComplete()
}
