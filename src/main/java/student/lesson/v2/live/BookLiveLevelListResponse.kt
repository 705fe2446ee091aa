/*
 * Wraps a nullable list of book levels, each a LiveBooKBean.
 */
package student.lesson.v2.live

data class BookLiveLevelListResponse(
        val bookList: ArrayList<LiveBooKBean>?
)
