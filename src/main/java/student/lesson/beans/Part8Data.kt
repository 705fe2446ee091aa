/*
 * One content string with its Part8Example list; both fields can be reassigned.
 */
package student.lesson.beans

data class Part8Data(
    var content: String,
    var example: ArrayList<Part8Example>
)
