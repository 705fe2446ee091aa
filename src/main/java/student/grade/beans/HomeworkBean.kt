/*
 * Homework entry; equality and hashing use only the mutable homeworkId.
 */
package student.grade.beans

/**
 * 作业信息
 */
data class HomeworkBean(var homeworkId:String) {
    var homeworkName = ""
    var homeworkContent = ""
    var homeworkType = -1
    var homeworkStatus = -1
    var endTime = ""
    var goodHomework = -1

    /**
     * Only 1 counts, so the default -1 reads false.
     */
    fun isGoodHomework() = goodHomework == 1
}
