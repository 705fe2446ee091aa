/*
 * Word-practice questions. Each has an id, a type code, optional stem text, an integer answer and
 * an optional list of Part2Options; the list itself may also be null.
 */
package student.lesson.beans

/**
 * 单词练习题（看图选词 / 听音选图）
 */
class WordBean {
    data class ResultBean(val wordPracticeList: List<WordPracticeListBean>?) {
        data class WordPracticeListBean(
            val practiceId: Int,
            val practiceType: Int,
            val stems: String?,
            val answer: Int,
            val options: List<Part2Options>?
        )
    }
}
