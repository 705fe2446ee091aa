/*
 * One dialog button: its label, target, parameter and an action-type code.
 */
package lib.student.beans

data class DialogButton(
    val btnDesc: String?,
    val btnHrefType: Int,// 点击事件 2web
    val btnHref: String?,
    val param: String?
) {
    fun isWeb(): Boolean {
        return btnHrefType == 2
    }

    /**
     * The renamed getter avoids a JVM clash with isWeb(); both give the same result.
     */
    @get:JvmName("isWebValue")
    val isWeb: Boolean get() = isWeb()
}
