/*
 * Wraps a list of SubjectsBean entries in a single object.
 */
package student.grade.beans

import java.util.ArrayList

data class SubListBean(
        val subjectList : ArrayList<SubjectsBean>
)
