/*
 * One dialog block: a subtitle and its optional list of repeat items.
 */
package student.lesson.v2.dialogplayer.bean

import java.util.ArrayList

import lib.student.beans.question.essay.EssayRepeatItem

data class DialogArray (
    var subTitle : String,
    var subTitleArr : ArrayList<EssayRepeatItem>?
)
