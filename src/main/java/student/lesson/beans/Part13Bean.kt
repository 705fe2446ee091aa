/*
 * Holds one chant practice item. Callers may omit soundStandard when constructing it.
 */
package student.lesson.beans

data class Part13Bean(
    val chant: String,
    val chantImg: String,
    val chantAudio: String,
    val practiceId: String,
    val soundStandard: String = ""
)
