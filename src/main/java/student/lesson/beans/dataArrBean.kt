/*
 * A serializable question entry holding options, stems, answers, images and reading data.
 */
package student.lesson.beans

import java.io.Serializable

data class dataArrBean(
    val options: ArrayList<optionsBean>,
    var userAnswerAudio: String?
): Serializable {

    /**
     * Only options and userAnswerAudio take part in equals, hashCode and copy; these body fields
     * do not.
     */
    var reference: ArrayList<referenceBean>?=null
    var stemId:Int = 0
    var stems:String = ""
    var audioStems:String = ""
    var imageArr:ArrayList<String>?=null
    var answer:String = ""
    var readingTime:String = ""
    var userAnswer:String = ""
    var originalText:String = ""
    var tag:String = ""

}
