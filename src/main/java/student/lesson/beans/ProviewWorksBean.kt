/*
 * Serializable work record whose equals, hashCode and copy use only subjectInfo; every other field
 * starts at zero, empty or null.
 */
package student.lesson.beans

import java.io.Serializable

/**
 * 作品bean
 */
data class ProviewWorksBean(val subjectInfo: String):Serializable {
    var knowledgePoint: String = ""
    var practiceId:Int = 0//作品id
    var practiceType:Int = 0
    var score:Int = 0
    var status:Int = 0
    var subjectType:Int = 0
    var testNumber:Int = 0
    var typeId:Int = 0
    /**
     * Serializing a non-null list needs optionsBean itself to be Serializable.
     */
    var options:ArrayList<optionsBean> ?= null
    var requirement:String = ""
    var voiceFile:String = ""
    var sentence:String = ""
    var sentenceComment:String = ""
}
