/*
 * Wraps a single LevelBean under levelIntroduce as one object.
 */
package student.lesson.beans

data class LevelDetailData(
    val levelIntroduce: LevelBean
)
