/*
 * A dialog's text, image and buttons; a close flag of 1 allows closing.
 */
package lib.student.beans

data class DialogContent(
    val content: String?,
    val btnType: Int,
    val imgUrl: String?,
    val allowClose: Int,// 是否允许关闭
    val btns: List<DialogButton>?
) {
    fun isCancel(): Boolean {
        return allowClose == 1
    }

    /**
     * Renamed getter lets isCancel() and this property coexist on the JVM.
     */
    @get:JvmName("isCancelValue")
    val isCancel: Boolean get() = isCancel()
}
