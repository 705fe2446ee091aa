package lib.student.control

/**
 * 年级表：id 1 小学、2 初中、3 高中（UserInfoBean.grade 的取值，-1 为未知）。
 */
object StudentConfig {

    /**
     * linkedMapOf keeps insertion order, so names always come out in id order 1, 2, 3.
     */
    private val GRADES = linkedMapOf(1 to "小学", 2 to "初中", 3 to "高中")

    /**
     * A new list on every read, in id order, so callers may change their copy.
     */
    @get:JvmName("gradeNames")
    val gradeNameList: ArrayList<String>
        get() = ArrayList(GRADES.values)

    /**
     * The property getter is renamed gradeNames so its JVM name does not clash with this method.
     */
    @JvmStatic
    fun getGradeNameList(): ArrayList<String> = gradeNameList

    /**
     * -1 for a name not in the table, e.g. the empty selection.
     */
    @JvmStatic
    fun getGradeId4Name(name: String?): Int = GRADES.entries.firstOrNull { it.value == name }?.key ?: -1

    /**
     * "" for an id not in the table.
     */
    @JvmStatic
    fun getGradeName4Index(id: Int): String = GRADES[id] ?: ""
}
