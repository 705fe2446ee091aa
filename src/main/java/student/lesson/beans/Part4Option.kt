/*
 * Option pairing a required id string with option text that defaults to null.
 */
package student.lesson.beans

data class Part4Option(var id:String, var option:String? = null)
