/*
 * Wraps a mutable list of DataBeans, so holders can change entries in place.
 */
package student.lesson.v2.cartoon.beans

data class ActivityBookBean(
        val dataList: MutableList<DataBeans>
)
