/*
 * Turns a practice score into a star count. With isNewOriental set it delegates; otherwise 0 gives
 * 0, 1–40 gives 1, 41–70 gives 2, and higher gives 3.
 */
package student.lesson.v2.learn.util

import util.NewOrientalUtil

object PracticeHelper {

    fun getScoreStarNum(score: Int, isNewOriental: Boolean = false): Int {
        return if (isNewOriental) {
            NewOrientalUtil.getStarNumByScore(score)
        } else {
            when {
                score == 0 -> 0
                1 <= score && 40 >= score -> 1
                41 <= score && 70 >= score -> 2
                else -> 3
            }
        }
    }
}
