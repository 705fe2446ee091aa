/*
 * Holds userUnlockList, a non-null list of class details for the user.
 */
package student.lesson.beans

data class UserAllClass(
    val userUnlockList: List<ClassDetail>
)
