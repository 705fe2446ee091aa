package student.user.v2.user

/**
 * user module common methods.
 */
object UserHelper {
    /**
     * is boy
     * 1男; 2女
     */
    fun isBoy(userSex: Int): Boolean {
        // Only 1 counts as boy; 0 or any other value is neither boy nor girl.
        return userSex == 1
    }

    /**
     * is girl
     * 1男; 2女
     */
    fun isGirl(userSex: Int): Boolean {
        // Only 2 counts as girl.
        return userSex == 2
    }
}
