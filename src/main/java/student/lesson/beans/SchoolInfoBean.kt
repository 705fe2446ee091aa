/*
 * Holds a user's profile; only userName takes part in equals and copy.
 */
package student.lesson.beans

import java.io.Serializable

data class SchoolInfoBean(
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
