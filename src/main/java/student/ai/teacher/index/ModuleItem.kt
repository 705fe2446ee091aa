/*
 * Describes one recommended module whose status flags are true only when the raw value equals 1;
 * the companion constants name the typeId values.
 */
package student.ai.teacher.index

data class ModuleItem(
    val recommendName: String?,
    val typeId: Int,
    val unlockStatus: Int,
    val finishStatus: Int,
    val isPkStatus: Int
) {

    val hasUnLock: Boolean
        get() = unlockStatus == 1

    val hasFinish: Boolean
        get() = finishStatus == 1

    fun isPk() = isPkStatus == 1
    /**
     * The separate JVM name stops this property's getter from clashing with the JVM signature of
     * the isPk() function above.
     */
    val isPk: Boolean @JvmName("isPkValue") get() = isPk()

    companion object {

        const val TYPE_CORRECT = 1

        const val TYPE_CONSOLIDATE = 2

        const val TYPE_EXPAND = 3

        const val TYPE_CHALLENGE = 4

        const val TYPE_DOB = 5
    }
}
