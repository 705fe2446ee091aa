/*
 * Holds one serializable practice item: its subject info, options, score, type codes, requirement
 * text, voice file and sentence strings. Equality and copy cover only subjectInfo, since the body
 * properties are outside the constructor.
 */
package student.lesson.beans

import java.io.Serializable

data class WorksBean(
    @get:JvmName("subjectInfoValue") var subjectInfo: TestBean
):Serializable{
    var options: ArrayList<optionsBean>? = null

    @get:JvmName("practiceIdValue")

    var practiceId:Int = 0
    @get:JvmName("practiceTypeValue")
    var practiceType:Int = 0
    @get:JvmName("scoreValue")
    var score:Int = 0
    var typeId:Int = 0
    var status:Int = 0

    @get:JvmName("requirementValue")

    var requirement:String = ""
    @get:JvmName("subjectTypeValue")
    var subjectType:Int = 0
    @get:JvmName("voiceFileValue")
    var voiceFile:String = ""

    var sentence:String = ""
    var sentenceComment:String = ""

    // Java 形式的读取（调用方以 getXxx() 读取）
    fun getPracticeId(): Int = practiceId
    fun getPracticeType(): Int = practiceType
    fun getScore(): Int = score
    fun getRequirement(): String = requirement
    fun getSubjectType(): Int = subjectType
    fun getVoiceFile(): String = voiceFile
    fun getSubjectInfo(): TestBean = subjectInfo
}
