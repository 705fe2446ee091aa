/*
 * Pairs top and bottom text; type and isEnd are outside equality.
 */
package student.lesson.beans

data class TargetItemBean(val topText: String, val bottomText: String) {
    var type = 1
    var isEnd = false
}
