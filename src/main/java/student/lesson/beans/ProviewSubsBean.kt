/*
 * Wraps the subject list; both counters start at zero and are ignored by equals.
 */
package student.lesson.beans

/**
 * 作品数据总结
 */
data class ProviewSubsBean(
    val subjectList: ArrayList<ProviewWorksBean>
) {
    var finishAllSubject:Int = 0
    var totalNum:Int = 0
}
