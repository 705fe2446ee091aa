/*
 * Equality uses only lessonId; lessonName and sectionId are mutable fields that start out empty.
 */
package lib.student.beans

data class listBean(val lessonId: String) {
    var lessonName: String = ""
    var sectionId: String = ""
}
