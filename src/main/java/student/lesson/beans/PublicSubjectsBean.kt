/*
 * Groups practice and reading items; data-class equality compares only the two lists, not the ids.
 */
package student.lesson.beans

data class PublicSubjectsBean(
    val wordPracticeList: ArrayList<PublicWorkBean>,
    val wordReadingList: List<PublicWorkBean>?
) {
    //绘本id
    var bookId: Int = 0
    //课id
    var lessonId: Int = 0
    //模块id
    var moduleId: Int = 0
    //单元id
    var unitId: Int = 0
}
