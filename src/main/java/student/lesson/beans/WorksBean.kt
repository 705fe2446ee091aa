package student.lesson.beans

import java.io.Serializable

/**
 * Only subjectInfo is a constructor field, so equals, hashCode and toString ignore every property
 * below.
 */
data class WorksBean(
    var subjectInfo: TestBean
):Serializable{
    /**
     * options stays null until assigned; check before use.
     */
    var options: ArrayList<optionsBean>? = null

    var practiceId:Int = 0
    var practiceType:Int = 0
    var score:Int = 0
    var typeId:Int = 0
    var status:Int = 0

    var requirement:String = ""
    var subjectType:Int = 0
    var voiceFile:String = ""

    var sentence:String = ""
    var sentenceComment:String = ""
}
