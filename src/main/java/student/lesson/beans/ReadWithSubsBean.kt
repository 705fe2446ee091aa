/*
 * Wraps the sentence list; equality, hashCode and copy follow that list alone.
 */
package student.lesson.beans

data class ReadWithSubsBean(
    val sentenceList: ArrayList<WorksBean>
)
