package student.lesson.beans

/**
 * 学习内容
 * mudule_status      模块状态（1：解锁，0：未解锁）
 * finish_status      模块完成状态（1：完成,0：未完成）
 */
data class LearnModuleBean(
        val moduleId: Int,
        val moduleName: String?,
        val moduleStatus: Int,
        val finishStatus: Int,
        val bookId: Int,
        val videoUrl: String?,
        val gameUrl: String?,
        val gameVersion: Int,
        val gameId: Int,
        val questionNum: Int  //题数量
) {
    /**该模块是否已完成*/
    val isFinishModule: Boolean
        // Only the value 1 counts as finished. Any other status, not just 0, reads as unfinished.
        get() = finishStatus == 1

    /**该模块是否已解锁*/
    val isHasUnLock: Boolean
        get() = moduleStatus == 1

    /**该模块是否正在进行中*/
    val isDoing: Boolean
        // Locked modules are never doing, even when unfinished. A module that is unlocked and
        // finished is also not doing.
        get() = isHasUnLock && !isFinishModule
}
