/*
 * Holds a grammar lesson's title list plus its text fields.
 */
package student.lesson.beans

import java.util.ArrayList

/**
 * 语法小课堂
 */
data class GrammarBean(val titleList: ArrayList<contentsBean>){
    /**
     * Text fields start empty, never null.
     */
    var typeName : String = ""
    var content : String = ""
    var title : String = ""
    var definition : String = ""
    var contentNew : String = ""
    var keyPointsTitle : String = ""
    var keyPoints : String = ""
}
