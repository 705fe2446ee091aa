package student.lesson.beans

/**
 * 新版主页快捷入口数据结构：
 * quick_entry     快捷入口信息
 */
data class IndexStyle1QuickEntryList(
        val quickEntry: List<IconBean>?
)
