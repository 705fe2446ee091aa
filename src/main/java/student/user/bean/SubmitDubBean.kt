/*
 * Carries the id of a submitted dub work.
 */
package student.user.bean

data class SubmitDubBean(
    val userDubId: Int //配音作品id
)
