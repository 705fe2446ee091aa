/*
 * Wraps a list of dated message groups, one UserMessageBean per date.
 */
package student.user.bean

data class UserMessageListBean(val messageDate: ArrayList<UserMessageBean>)
