/*
 * Describes one unit or theme lesson with its ids, titles and modules.
 */
package student.lesson.beans

data class UnitOrThemeItem(
    val bookId: Int,
    val levelId: Int,
    val lessonId: Int,
    val lessonTitle: String?,
    val lessonName: String?,
    val moduleArr: List<ModuleItem>
)
