/*
 * Pairs a GrammarBean with nullable audio, phonogram, vocabulary and annotation strings.
 */
package student.lesson.beans

/**
 * 语法语音
 */
data class GrammarsBean(val grammar: GrammarBean,
                        val audio: String?,
                        val phonogram: String?,
                        val vocabulary: String?,
                        val annotation: String?){
    /**
     * These body fields are left out of equals and copy.
     */
    var typeName : String = ""
    var content : String = ""
    var title : String = ""
}
