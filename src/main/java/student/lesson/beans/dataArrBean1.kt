/*
 * A smaller, non-serializable question shape with options, stems and an answer.
 */
package student.lesson.beans

data class dataArrBean1(
    val options: ArrayList<optionsBean>
) {
    var stems:String = ""
    var answer:String = ""
}
