/*
 * Serializable bundle of book, level, homework, section and lesson ids plus two module lists.
 */
package lib.student.beans

import java.io.Serializable

data class SkipModuleData(var levelId: String, var bookId: String): Serializable {
    var homeworkId: String = ""
    var isHomework: Boolean = false
    var isNewOrOldInterface: Int = 0  //0 新接口，1 老接口
    var sectionId: Int = 0
    var lessonId: String = ""
    /**
     * Both lists are val but mutable, so callers fill them in place.
     */
    val moduleIdList = ArrayList<String>()
    val moduleNameList = ArrayList<String>()
}
