/*
 * Wraps a single immutable, non-null token string.
 */
package lib.student.beans.dub

data class QiNiuToken(
    val token: String
)
