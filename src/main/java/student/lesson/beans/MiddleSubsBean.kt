/*
 * Holds a given subjectList plus a separate sentenceList that starts empty.
 */
package student.lesson.beans

import java.util.ArrayList

//句型转换 数据
data class MiddleSubsBean(val subjectList: ArrayList<WorksBean>) {
    val sentenceList = arrayListOf<WorksBean>()
    var finishAllSubject : Int = 0
    var totalNum : Int = 0
}
