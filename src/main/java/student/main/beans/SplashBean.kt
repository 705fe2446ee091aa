/*
 * Holds one guide page's drawable and whether it is the last page.
 */
package student.main.beans

data class SplashBean(val iconR: Int, val isEnd: Boolean = false)
