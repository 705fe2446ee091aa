/*
 * Extended-practice list plus count fields that data-class equality leaves out.
 */
package student.lesson.beans

data class ReadMiddleExpandBean(
    val expandPracticeList: ArrayList<ReadExpandListBean>
) {
    var totalCount: Int = 0
    var theNumber: Int = 0
}
