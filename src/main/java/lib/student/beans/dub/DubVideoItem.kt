/*
 * One dubbing video entry: id, cover image, title, category id, realDubs.
 */
package lib.student.beans.dub

data class DubVideoItem(val videoId: Int, val coverImg: String?, val title: String?, val typeId: Int, val realDubs: String?)
