/*
 * Carries an immutable appid, plus a mutable sid that starts empty.
 */
package lib.student.beans.dub

data class myvideoBean(
    val appid: String
) {
    var sid: String = ""
}
