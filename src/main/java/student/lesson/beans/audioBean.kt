/*
 * A serializable audio string with a mutable answer that starts empty.
 */
package student.lesson.beans

import java.io.Serializable

data class audioBean(
    val audio: String
): Serializable {

    var answer:String = ""
}
