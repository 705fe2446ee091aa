/*
 * Wraps the expired-book list; detailList may be null.
 */
package student.grade.tab.index

data class ExpireBookResponse(
        val detailList: List<ExpireBook>?
)
