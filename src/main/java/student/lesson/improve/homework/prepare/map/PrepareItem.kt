/*
 * Holds one prepare part's lock flag, star count, id and optional name; isLocking equal to 1 means
 * locked.
 */
package student.lesson.improve.homework.prepare.map

data class PrepareItem(
    val isLocking: Int,
    val starNum: Int,
    val partId: Int,
    val beforeClassName: String?
) {
    companion object {
        const val PART_LOOK_PIC_CHOICE_WORD = 1
        const val PART_CHOICE_WORD_FILL_BLANK = 2
        const val PART_WORD_FOLLOW = 3
        const val PART_LISTEN_AUDIO_CHOICE_PIC = 4
    }

    fun isLock(): Boolean = isLocking == 1
    /**
     * JvmName gives this getter its own JVM name so it does not clash with the isLock() function.
     */
    val isLock: Boolean @JvmName("isLockValue") get() = isLock()
}
