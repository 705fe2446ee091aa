/*
 * Pairs a fixed title with mutable content text that starts empty.
 */
package student.lesson.beans

data class contentsBean(
    val title: String
) {
    var content:String = ""
}
