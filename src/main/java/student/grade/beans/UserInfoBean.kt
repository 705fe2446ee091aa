/*
 * Serializable user profile built from a name, with every other field set afterward.
 */
package student.grade.beans

import java.io.Serializable

/**
 * Only userName counts in equals, hashCode and copy.
 */
data class UserInfoBean (
        val userName : String
): Serializable {
        var messageCount = 0
        var userIcon = ""
        /**
         * userSex and grade start at -1 until assigned.
         */
        var userSex = -1
        var grade = -1
        var channelName = ""
        var channelAddress = ""
        var channelPhone = ""
        var channelLinkman = ""
        var quxueCoin = ""
        var userPhone = ""
        var channelLogo = ""
        var encourage = ""
}
