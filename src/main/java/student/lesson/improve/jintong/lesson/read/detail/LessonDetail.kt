/*
 * One titled section of lesson dialogue: a subtitle and its read-along items.
 */
package student.lesson.improve.jintong.lesson.read.detail

import lib.student.beans.question.essay.EssayRepeatItem

data class LessonDetail(
    val subTitle: String?,
    val dialogContentArr: List<EssayRepeatItem>?
)
