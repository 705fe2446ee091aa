/*
 * Reports a popup only when isShow is 1; dialog may be null.
 */
package lib.student.beans

data class PopResponse(val isShow: Int, val dialog: DialogContent?) {
    fun isHavePop(): Boolean {
        return isShow == 1
    }
    /**
     * Renamed on the JVM so its getter doesn't clash with isHavePop().
     */
    val isHavePop: Boolean @JvmName("isHavePopValue") get() = isHavePop()
}
