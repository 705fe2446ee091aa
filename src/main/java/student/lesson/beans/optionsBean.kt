/*
 * Serializable answer option; its equality and copy use only id, not option or wordId.
 */
package student.lesson.beans

import java.io.Serializable

/**
 * The JvmName annotations rename the generated getters, so the JVM names getId and getOption stay
 * free for the explicit functions below; without the renames the signatures would clash.
 */
data class optionsBean (@get:JvmName("idValue") var id: String): Serializable {
    @get:JvmName("optionValue")
    var option:String=""
    var wordId:Int=0

    // Java 形式的读取（调用方以 getXxx() 读取）
    fun getOption(): String = option
    fun getId(): String = id
}
