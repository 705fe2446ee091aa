/*
 * Serializable data class for one question; equals, hashCode and copy use only the option list,
 * never the stem, answer or userAnswer text.
 */
package student.lesson.beans

import java.io.Serializable
import java.util.ArrayList

data class dataArrBean2 (val option: ArrayList<optionsBean>): Serializable{
    var stems:String=""
    var answer:String=""
    var userAnswer:String=""
}
