/*
 * Holds the home page payload: task and recommendation lists, the current course and integer
 * flags. The computed properties treat a flag as true only when it equals 1.
 */
package student.grade.tab.index

data class HomePageInfoResponse(
        val homeworkNum: Int,
        val myTask: List<MyTask>,
        val quxueRecommend: List<Recommend>,
        val myCourse: MyCourse,
        val isEaxmGrammar: Int, //是否显示报位语法 1-是
        val isExclusiveResources: Int, //独占资源 1、是金童资源
        val tpyeId: Int, //	产品类型
        val isQimengCourse: Int, // 1：是
) {
    val showJinTongResource: Boolean
        get() = isExclusiveResources == 1

    val showBaoweiGrammar: Boolean
        get() = isEaxmGrammar == 1

    val exclusiveResources: Int
        get() = isExclusiveResources

    fun isEnlighten(): Boolean = isQimengCourse == 1
}
