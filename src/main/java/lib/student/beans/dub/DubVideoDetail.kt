/*
 * Groups an optional video info with its video list and student head images.
 */
package lib.student.beans.dub

data class DubVideoDetail(val videoInfo: VideoInfoBean?, val videoList: List<DubVideoItem>, val studentHeadImg: List<String>)
