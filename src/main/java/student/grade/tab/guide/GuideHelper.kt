/*
 * Maps the home page's task list to one guide style. Homework, prepare and AI-teacher tasks
 * together give 3, and prepare with AI-teacher but no homework gives 2. Homework without that pair
 * gives 1, while a null or empty list or any other mix gives 0.
 */
package student.grade.tab.guide

import student.grade.tab.index.MyTask

object GuideHelper {

    const val GUIDE_ONLY_HOMEWORK = 1
    const val GUIDE_PREPARE_TEACHER = 2
    const val GUIDE_HOMEWORK_PREPARE_TEACHER = 3

    fun getGuideStyle(myTasks: List<MyTask>?): Int {
        var style = 0 // 无
        if (!myTasks.isNullOrEmpty()) {
            val typeList = ArrayList<Int>()
            myTasks!!.forEach {
                typeList.add(it.type)
            }
            if (typeList.contains(MyTask.TYPE_HOMEWORK) && typeList.contains(MyTask.TYPE_PREPARE) && typeList.contains(MyTask.TYPE_AI_TEACHER)) style = GUIDE_HOMEWORK_PREPARE_TEACHER
            else if (typeList.contains(MyTask.TYPE_PREPARE) && typeList.contains(MyTask.TYPE_AI_TEACHER)) style = GUIDE_PREPARE_TEACHER
            else if (typeList.contains(MyTask.TYPE_HOMEWORK)) style = GUIDE_ONLY_HOMEWORK
        }
        return style
    }
}
