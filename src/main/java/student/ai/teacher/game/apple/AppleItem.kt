/*
 * One letter tile and whether it has been eaten.
 */
package student.ai.teacher.game.apple

data class AppleItem(val letter: String, var hasEat: Boolean = false)
