/*
 * Holds quxueCoin, a message count and optional user info.
 */
package student.grade.beans

data class UserData (
        val quxueCoin : String,
        val messageCount : Int
){
    /**
     * Stays null until assigned, so readers must null-check it.
     */
    var userInfo : UserInfoBean? = null
    var encourage = ""
}
