/*
 * SceneResultActivity fills this from the "content" JSON with Gson, shows allOverall as the total,
 * and lists dataArr as rows.
 */
package student.lesson.question.scene

data class SceneQuestion(
        val stems: String?,
        val stemsAudio: String?,
        val source: String?,
        val title: String?,
        val titleReadTime: String?,
        val readingTime: String?,
        val number: Int?,
        val dataArr: MutableList<DataAttr>?,
        var subjectType: Int = 0,
        var allOverall: Int
)
