/*
 * Holds one class's id and name, plus book, level and integer flag fields named as in ClassList.
 */
package student.grade.tab.indexstyle1

data class Classes(
    val classId: Int,
    val className: String,
    val bookId: Int,
    val levelId: Int,
    val level: String,
    val isEaxmGrammar: Int,
    val isExclusiveResources: Int,
    val isQimengCourse: Int,
    val isNewOrOldInterface: Int
)
