/*
 * Serializable learn-task record whose IDs default to 0, coin to 30 and status to -1.
 */
package lib.student.beans

import java.io.Serializable

/**
 * Java serialization also needs the three nested task types to be Serializable.
 */
open class IndexStyle1BaseLearnTask(
    val btnId:Int = 0,
    val name:String = "",
    val coin:Int = 30,
    val status:Int = -1,
    val bookId:Int = 0,
    val levelId:Int = 0,
    val classId:Int = 0,
    val lessonId:Int = 0,
    val cardId:Int = 0,
    val subType: Int,
    val homework: IndexStyle1LearnHomeWorkTask,
    val lesson:IndexStyle1LearnPreViewTask,
    val video:IndexStyle1LearnSayTask
): Serializable
