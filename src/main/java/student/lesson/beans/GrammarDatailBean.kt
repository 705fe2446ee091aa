/*
 * Holds a list of GrammarsBean entries plus vocabulary, annotation, audio and phonogram strings.
 */
package student.lesson.beans

import java.util.ArrayList

/**
 * 语法小课堂详情
 */
data class GrammarDatailBean(val contentList: ArrayList<GrammarsBean>){
    var vocabulary : String = ""
    var annotation : String = ""
    var audio : String = ""
    var phonogram : String = ""
}
