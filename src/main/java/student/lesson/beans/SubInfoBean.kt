/*
 * Holds one question stem's content, mostly strings defaulting to empty; data-class equality and
 * copy use only title.
 */
package student.lesson.beans

import java.util.ArrayList

/**
 * describe: 题干
 */

data class SubInfoBean(val title: String) {
    var number = 0
    /**
     * The setter is private, so code outside this class can only read options and must handle
     * null.
     */
    var options: java.util.ArrayList<dataArrBean1>? = null
        private set
    /**
     * Has no default, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var roleList: java.util.ArrayList<String>
    var dialogReadingList= arrayListOf<SubListsBean>()
    var image = ""
    var referenceAnswer = ""
    var modelEssayText = ""
    var audio = ""
    var readingTime = ""
    var content = ""
    var source = ""
    var countDownTime = ""
    var stems = ""
    var modelEssayAudio = ""
    var audioPrefix  = ""
    var referenceQuestion  = ""
}
