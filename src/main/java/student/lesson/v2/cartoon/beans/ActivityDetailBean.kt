/*
 * Holds detail text, picture URL and start and end times, all as strings.
 */
package student.lesson.v2.cartoon.beans

data class ActivityDetailBean(
        val activityDetail: String,
        val detailPicUrl: String,
        val endTime: String,
        val startTime: String
)
