/*
 * Wraps the activity list as a single object.
 */
package student.grade.beans

data class InterseBean(val activityList: ArrayList<ListBean>)
