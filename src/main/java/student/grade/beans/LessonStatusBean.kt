package student.grade.beans

/**
 * 单课考试入口 列表数据
 */
data class LessonStatusBean(
    val lessonId: String//单元ID  121
) {
    var lessonName = ""    //"第22课 丛林大冒险 ",
    var lessonTitle = "" //"三维目标：",
    var studyTime = ""   //"",
    var lessonContent = ""//"",
    var lessonImg = ""   //"",
    var progress = 0     //88

    /**
     * Only the value 1 counts as unfrozen; any other value, including the default 0, makes
     * isOpen() false.
     */
    var lessonStatus = 0  //冻结  解冻状态  1:解冻  0：冻结
    @get:JvmName("getIsDemoLesson")
    var isDemoLesson = 0    //试听课  1:试听课  0：不是
    /**
     * 是否解冻
     */
    fun isOpen() = lessonStatus == 1
    val isOpen: Boolean @JvmName("isOpenValue") get() = isOpen()

    /**
     * Property and function share a name; Kotlin allows it because the property getter is named
     * getIsDemoLesson.
     */
    fun isDemoLesson() = isDemoLesson == 1
}
