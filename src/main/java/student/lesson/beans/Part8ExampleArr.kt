/*
 * Innermost level of the Part8 nesting, wrapping one exampleContent string.
 */
package student.lesson.beans

data class Part8ExampleArr(var exampleContent: String)
