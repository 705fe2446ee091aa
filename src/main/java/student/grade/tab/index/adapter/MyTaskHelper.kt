/*
 * Maps a MyTask's type and fields to the display values that both task adapters bind: background
 * drawable, subtitle, homework deadline status and task name. Each getter accepts a nullable task
 * and returns null for null. getHomeworkStatus also reads the current clock, so its text changes
 * as time passes.
 */
package student.grade.tab.index.adapter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import student.grade.R
import student.grade.tab.index.MyTask

object MyTaskHelper{

    /**
     * Lesson-prepare and prepare share one background. Any unlisted type, the placeholder type
     * included, falls back to the homework background.
     */
    fun getBackResource(typeId: Int): Int {
        return when (typeId) {
            MyTask.TYPE_LESSON_PREPARE, MyTask.TYPE_PREPARE -> R.mipmap.sg_tab_index_my_task_prepare_bg
            MyTask.TYPE_HOMEWORK -> R.mipmap.sg_tab_index_my_task_homework_bg
            MyTask.TYPE_AI_TEACHER -> R.mipmap.sg_tab_index_my_task_ai_teacher_bg
            else -> R.mipmap.sg_tab_index_my_task_homework_bg
        }
    }

    /**
     * The placeholder type returns a fixed line of text. Unlisted types join lessonTitle and
     * lessonName.
     */
    fun getSubTitle(item: MyTask?): String? {
        if (item==null) return null
        return when (item.type) {
            MyTask.TYPE_LESSON_PREPARE -> item.levelName
            MyTask.TYPE_HOMEWORK -> item.homeworkName
            MyTask.TYPE_PREPARE -> item.lessonTitle
            MyTask.TYPE_AI_TEACHER -> item.lessonTitle
            MyTask.TYPE_PLACEHOLDER -> "英语学习更高效"
            else -> item.lessonTitle + item.lessonName
        }
    }

    /**
     * Only status 0 computes a countdown. Status 1 and any unknown status give an empty string,
     * and status 2 gives a fixed text. For status 0, a missing or unparsable endTime gives null.
     */
    fun getHomeworkStatus(item: MyTask?): String?{
        if (item==null) return null
        return when (item.homeworkStatus){
            0 -> {
                if (item.endTime.isNullOrEmpty()) null else {
                    // endTime must match yyyy-MM-dd HH:mm:ss. It is read in the device's default
                    // time zone.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    try {
                        val date = simpleDateFormat.parse(item.endTime)
                        val diff = date.time - System.currentTimeMillis()
                        // More than one day left shows whole days; otherwise it shows whole hours
                        // within the day. For example, 30 hours left gives 1 天 and 5.5 hours left
                        // gives 5 h. The day constant fits in Int and diff is a Long, so the
                        // division runs in Long.
                        if (diff > 24 * 60 * 60 * 1000) ((diff / (24 * 60 * 60 * 1000)).toInt())
                            .toString() + " 天"
                        else ((diff % (24 * 60 * 60 * 1000)) / (60 *  60 * 1000)).toInt().toString() + " h"
                    } catch (e: ParseException) {
                        null
                    }
                }
            }
            1 ->{ "" }
            2 ->{ "超时未提交" }
            else -> ""
        }
    }

    /**
     * Homework names carry position + 1 padded to two digits, so position 0 gives 01 and position
     * 11 gives 12. Unlisted types use the item's own itemName.
     */
    fun getTaskName(item: MyTask?, position: Int): String?{
        if (item==null) return null
        return when (item.type) {
            MyTask.TYPE_HOMEWORK -> String.format("%02d", position + 1).let {
                "巩固$it"
            }
            MyTask.TYPE_LESSON_PREPARE -> "预习课程"
            MyTask.TYPE_PREPARE -> "课前预习"
            MyTask.TYPE_AI_TEACHER -> "AI老师"
            MyTask.TYPE_PLACEHOLDER->"敬请期待"
            else -> item.itemName
        }

    }
}
