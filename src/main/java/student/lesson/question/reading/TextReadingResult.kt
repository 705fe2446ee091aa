/*
 * Holds one titled group of per-sentence reading results for upload.
 */
package student.lesson.question.reading

data class TextReadingResult(
        val subTitle: String?,
        val dialogContentArr: List<Map<String, Any?>>?)
