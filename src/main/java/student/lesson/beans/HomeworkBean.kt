/*
 * Holds one homework item: name, content, end time, type and status codes, and a good-homework
 * flag.
 */
package student.lesson.beans

/**
 * Only homeworkId counts in equals and hashCode.
 */
data class  HomeworkBean(
        var homeworkId: String
) {
    var className: String = ""
    var homeworkName : String = ""
    var homeworkContent : String = ""
    var homeworkType : Int = -1
    var homeworkStatus : Int = -1
    var endTime :String = ""
    //1-优秀作业
    var goodHomework: Int = -1

    /**
     * True only when goodHomework is 1.
     */
    val isGoodHomework: Boolean
        get() = goodHomework == 1

    companion object {


        const val HOMEWORK_TYPE_NORMAL = 0
        const val HOMEWORK_TYPE_TEST = 1
        const val HOMEWORK_TYPE_PREPARE = 3
        const val HOMEWORK_TYPE_ENLIGHTEN = 4
    }

}
