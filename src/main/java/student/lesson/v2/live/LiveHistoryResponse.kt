/*
 * Wraps a nullable read-only list of LiveAttr, the element type that LiveHistoryAdapter binds.
 */
package student.lesson.v2.live

data class LiveHistoryResponse(
        val list: List<LiveAttr>?
)
