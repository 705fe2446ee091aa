/*
 * Groups Part8ExampleArr items under one exampleTitle; the next level down is innermost.
 */
package student.lesson.beans

data class Part8Example(
   var exampleTitle: String,
    var exampleArr: ArrayList<Part8ExampleArr>
)
