/*
 * Holds one row of a multi-type list. Its view type is whatever layoutType holds at that moment,
 * and the defaults leave the class id at -1 and the name and flags empty or zero.
 */
package student.grade.tab.indexstyle1

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SelectClassData(
    val bookId: Int,
    val levelId: Int,
    val level: String,
    var layoutType: Int,
    val classId: Int = -1,
    val className: String = "",
    val isEaxmGrammar: Int = 0,
    val isExclusiveResources: Int = 0,
    val isQimengCourse: Int = 0,
    val isNewOrOldInterface: Int = 0,
    var isSelected: Boolean = false,
) : MultiItemEntity {

    companion object {
        const val LAYOUT_TYPE_UNIT = 1
        const val LAYOUT_TYPE_CLASS = 2
    }

    /**
     * Changing layoutType changes the view type this row reports.
     */
    override val itemType: Int
        get() = layoutType
}
