/*
 * Reports which of the popup menu's two rows the user tapped.
 */
package student.lesson.v2.book.lesson.module

interface LessonIntentReportCallback{
    fun onLessonIntentChoice()
    fun onReportChoice()
}
