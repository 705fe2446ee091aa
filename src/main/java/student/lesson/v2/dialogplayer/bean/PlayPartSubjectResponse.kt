/*
 * Practice detail payload with two nullable lesson lists, passed whole to the view.
 */
package student.lesson.v2.dialogplayer.bean

import java.util.ArrayList

data class PlayPartSubjectResponse(
        var lessonArr : ArrayList<PlayLessonArray>?,
        var dataList : ArrayList<PlayLessonArray>?
)
