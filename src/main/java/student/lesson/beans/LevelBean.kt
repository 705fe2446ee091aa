/*
 * Serializable level record; levelStatus and isQimengCourse are 0/1 flags read as booleans through
 * isOpen and isEnlighten.
 */
package student.lesson.beans

import java.io.Serializable

/**
 * equals, hashCode and copy compare only levelId, so the body vars are ignored.
 */
data class LevelBean(
    val levelId: String
) : Serializable {
    var bookId = ""
    var bookName = ""
    var createTime = ""
    var levelName = ""
    var levelImg = ""
    var crowd = ""
    var topic = ""

    //0未开放 1已开放
    var levelStatus = 0

    //是否属于启蒙课程，0暂无启蒙课程 1启蒙课程
    var isQimengCourse = 0

    val isOpen: Boolean @JvmName("isOpenValue") get() = isOpen()
    val isEnlighten: Boolean @JvmName("isEnlightenValue") get() = isEnlighten()

    fun isOpen(): Boolean {
        return levelStatus == 1
    }

    fun isEnlighten(): Boolean {
        return isQimengCourse == 1
    }
}
