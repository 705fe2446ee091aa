/*
 * Wraps a list of unit or theme items that may be null.
 */
package student.lesson.beans

data class UnitOrThemeListResponse(
    val unitArr: List<UnitOrThemeItem>?
)
