/*
 * Groups a list of MessageBean entries under a single date string.
 */
package student.user.bean

data class UserMessageBean(val date: String,       //Êó∂Èó¥
                           val messageList: ArrayList<MessageBean> )
