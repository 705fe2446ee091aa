/*
 * Holds the head image and student name, either of which may be null.
 */
package student.ai.ears.index

data class Head(val headImg: String?, val studentName: String?)
