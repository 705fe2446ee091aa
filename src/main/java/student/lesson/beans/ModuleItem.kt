/*
 * Describes one module; isDoing and isComplete both need sectionStatus 1, then proportion 0 to 99
 * means doing and exactly 100 means complete.
 */
package student.lesson.beans

data class ModuleItem(

    val sectionName: String?,//模块名称
    val sectionId: Int,//模块ID
    val sectionStatus: Int,//模块状态
    val sectionImg: String?,//图片
    val proportion: Int//完成百分比

   ) {

    //模块是否解锁
    val isModuleUnLock: Boolean get() = sectionStatus == 1

    //判断某个模块是否正在做
    val isDoing: Boolean get() = sectionStatus == 1 && proportion in 0..99

    //判断某个模块是否完全做完
    fun isComplete(): Boolean = sectionStatus == 1 && proportion == 100
}
