/*
 * Holds one expansion-page subject: its ids, type, text, media strings, options and the user's
 * scored answers.
 */
package student.lesson.beans

import java.util.ArrayList

import lib.student.beans.question.essay.UserAnswerScore

//拓展页实体类
data class ExpandListBean(val subjectInfo: SubInfoBean){
    /**
     * These body properties are outside equals, hashCode and copy, so only subjectInfo decides
     * equality.
     */
    var bookId: Int = 0
    var levelId: Int = 0
    var moduleId: Int = 0
    var practiceId: Int = 0
    var subjectType: Int = 0
    var module :String = ""
    var requirement :String = ""
    var audio :String = ""
    var subjectContent = ""
    var image :String = ""
    var options : ArrayList<dataArrBean1>? = null
        private set
    var userAnswerList : List<UserAnswerScore>? = null
}
