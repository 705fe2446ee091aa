/*
 * Unit with its lessons; data-class equality considers lessonList only, not id or name.
 */
package student.lesson.beans

data class PublicUnitBean(
    val lessonList: ArrayList<PublicLessonBean>
) {
    //单元id
    var unitId: Int = 0
    //单元名称
    var unitName: String = ""
}
