/*
 * Class detail with teacher, image, count and an optional student list.
 */
package student.grade.beans

data class GradeDetailBean(
    var classId: Long,
    var teacherName: String,
    val teacherPhone: String?,
    var className: String,
    var classImg: String,
    var classCount: Int,
    var classType: Int, var studentList: ArrayList<StudentBean>?)
