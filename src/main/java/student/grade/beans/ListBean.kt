/*
 * Holds an activity URL; activityh5Url sits outside the constructor, so equality and copy ignore
 * it.
 */
package student.grade.beans

data class ListBean(
     val activityUrl: String
) {
     /**活动跳转地址*/
     var activityh5Url: String = ""
}
