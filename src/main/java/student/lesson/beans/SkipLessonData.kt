/*
 * Serializable record of lesson fields; data-class equality, hashing and copy use only levelId and
 * bookId, never the body properties.
 */
package student.lesson.beans

import java.io.Serializable

/**
 * isNewOrOldInterface：新老接口字段
 */
data class SkipLessonData(var levelId: String, var bookId: String) : Serializable {
    var isNewOrOldInterface: Int = 0
    var sectionId: Int = 0
    var type: Int = 0
    var lessonName: String = ""
    var textId: String = ""
    var lessonImage: String = ""
    var lessonContent: String = ""
}
