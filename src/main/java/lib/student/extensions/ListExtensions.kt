/*
 * Joins the elements with commas and no spaces: a null list gives null, an empty list gives "",
 * and [1, 2] gives "1,2".
 */
package lib.student.extensions

fun List<*>?.convertToString(): String? {
    if (this == null) {
        return null
    }

    val sb = StringBuilder()
    for (i in 0 until this.size) {
        sb.append(this[i])
        if (i != this.size - 1) {
            sb.append(",")
        }
    }
    return sb.toString()

}
