/*
 * Practice item with stem text, integer answer, id and type; options start null until assigned.
 */
package student.lesson.beans

import java.util.ArrayList

data class Part23Bean(val stems: String,
                      val answer: Int,
                      val practiceId: Int,
                      val practiceType: Int) {
    var options: ArrayList<Part2Options>? = null
}
