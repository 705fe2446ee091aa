/*
 * Video entry; equality uses only videoId, and unlike the other beans it does not implement
 * Serializable.
 */
package student.lesson.beans

data class videoBean(val videoId: Int) {
    var coverImg:String=""
    var title:String=""
}
