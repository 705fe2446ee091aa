/*
 * Outermost of four nested levels: a title over a reassignable list of Part8Data.
 */
package student.lesson.beans

data class Part8Bean (
    val title: String,
    var contentArr:ArrayList<Part8Data>
)
