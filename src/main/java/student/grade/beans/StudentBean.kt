/*
 * Mutable data class holding a student's name, image and uid strings.
 */
package student.grade.beans

data class StudentBean constructor(var studentName: String, var studentImg: String, var studentUid: String)
