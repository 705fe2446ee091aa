/*
 * Serializable reference record; equality uses only audio, not answer.
 */
package student.lesson.beans

import java.io.Serializable

data class referenceBean (val audio: String): Serializable {
    var answer:String=""
}
