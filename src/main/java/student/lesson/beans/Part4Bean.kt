/*
 * Dialogue practice item with a text answer, editable stems and requirement; media and options are
 * optional.
 */
package student.lesson.beans

import java.util.ArrayList

/**
 * 情景对话需要的bean
 */
data class Part4Bean(val answer:String, var stems:String,
                     val requirement:String,
                     val practiceId:Int, val subjectType:Int) {
    /**
     * Image, audio and options all start null, so readers must check them before use.
     */
    var stemsImage: String? = null

    var stemsAudio: String? = null

    var audio: String? = null

    var options: ArrayList<Part4Option>? = null
}
