/*
 * Holds one list of ClassList entries, userClassList.
 */
package student.grade.tab.indexstyle1

data class ServerSelectClassData(
    val userClassList: List<ClassList>
)
