/*
 * Holds a word tile's text and whether it has been used.
 */
package student.ai.teacher.game.sentence

data class WordItem(val word: String?, var hasChoice: Boolean = false)
