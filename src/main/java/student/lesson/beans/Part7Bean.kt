/*
 * Pairs video info with an ordered dialog list. Both are required when constructing it.
 */
package student.lesson.beans

import java.util.ArrayList

data class Part7Bean(
    val videoInfo: Part7Video,
    val dialogList: ArrayList<Part7Dialog>
)
