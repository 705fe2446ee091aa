/*
 * Holds one book level, its Classes list and integer flags.
 */
package student.grade.tab.indexstyle1

data class ClassList(
    val bookId: Int,
    val levelId: Int,
    val level: String,
    val classes: List<Classes>,
    val isEaxmGrammar: Int,
    val isExclusiveResources: Int,
    @get:JvmName("isQimengCourseValue") val isQimengCourse: Int,
    @get:JvmName("isNewOrOldInterfaceValue") val isNewOrOldInterface: Int
) {
    /**
     * Possible only because the JvmName getters avoid a JVM signature clash.
     */
    fun isQimengCourse(): Int = isQimengCourse
    fun isNewOrOldInterface(): Int = isNewOrOldInterface
}
