/*
 * Answer option; equals and hashCode use wordId alone, ignoring the option text.
 */
package student.lesson.beans

data class PublicOptionsBean(
    //选项id
    val wordId: Int
) {
    //选项
    var option: String = ""
}
