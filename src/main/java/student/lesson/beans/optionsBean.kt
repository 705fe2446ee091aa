package student.lesson.beans

import java.io.Serializable

/**
 * Serializable because it is held inside dataArrBean2's option list, which is itself serialized.
 */
data class optionsBean (var id: String): Serializable {
    var option:String=""
    var wordId:Int=0
}
