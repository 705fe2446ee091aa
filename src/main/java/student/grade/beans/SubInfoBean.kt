/*
 * Groups a list of options with stem and answer strings.
 */
package student.grade.beans

import java.util.ArrayList
import student.lesson.beans.optionsBean

/**
 * Only options takes part in equals, hashCode and copy; stems and answer do not.
 */
data class SubInfoBean(val options : ArrayList<optionsBean>) {
    var stems = ""
    var answer = ""
}
