/*
 * Wraps the list of WorksBean entries under evaluationHomeworkList.
 */
package student.lesson.beans

data class TestWorkBean(val evaluationHomeworkList: ArrayList<WorksBean>)
