/*
 * Serializable user profile whose equality and copy depend on userName alone.
 */
package student.lesson.beans

import java.io.Serializable

data class UserInfoBean(
    val userName: String
) : Serializable {
    var messageCount = 0
    var userIcon = ""
    var userSex = -1
    var grade = -1
    var channelName = ""
    var quxueCoin = ""
    var userPhone = ""
    var channelLogo = ""
}
