package student.lesson.beans

/**
 * Only bookId drives equality; module, unit and lesson ids default to zero.
 */
data class PublicSubProgressBean(
    //绘本id
    val bookId: Int
) {
    //模块id
    var moduleId: Int = 0
    //单元id
    var unitId: Int = 0
    //课id
    var lessonId: Int = 0
}
