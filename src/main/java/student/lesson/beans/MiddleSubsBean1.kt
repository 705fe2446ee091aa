/*
 * Wraps WorksBean subjects with finished and total counts, both zero by default.
 */
package student.lesson.beans

import java.util.ArrayList

data class MiddleSubsBean1(val subjectList: ArrayList<WorksBean>) {
    /**
     * 用户完成所有题目
     */
    var finishAllSubject: Int = 0

    /**
     * 总共多少题目
     */
    var totalNum: Int = 0

}
