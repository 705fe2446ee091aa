/*
 * Homework result whose data-class equality compares only correctnessRate, not the lists or timing
 * fields.
 */
package student.lesson.beans

import java.util.ArrayList

data class HomeworkresultBean(var correctnessRate:String) {

    var promptList:ArrayList<PromptBean>? = null
    var moduleList:ArrayList<ModuleBean>? = null
    var userTime = 0L
    var promptConstants = ""

}
