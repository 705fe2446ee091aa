/*
 * Result carrying an error text and a mutable code string that starts empty.
 */
package student.lesson.beans

data class ExpandRecordBean(val error: String) {
    var code:String = ""
}
