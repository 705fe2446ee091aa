/*
 * One lesson in a practice response: its id, its title, nullable dialog blocks and a nullable
 * reading list.
 */
package student.lesson.v2.dialogplayer.bean

import java.util.ArrayList

import lib.student.beans.question.essay.EssayRepeatItem

data class PlayLessonArray (
    var lessonId : Int,
    var lessonTitle : String,
    var dialogArr : ArrayList<DialogArray>?,
    var dialogReadingList : ArrayList<EssayRepeatItem>?
)
