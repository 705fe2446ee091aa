/*
 * Serializable holder of a book id plus mutable level, module and practice fields.
 */
package student.lesson.beans

import java.io.Serializable

data class ExpandBeans(val bookId: Int) : Serializable {
    var levelId: Int = 0
    var module: String = ""
    var moduleId: Int = 0
    var practiceId: Int = 0
}
