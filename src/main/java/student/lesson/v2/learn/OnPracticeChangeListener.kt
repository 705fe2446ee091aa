/*
 * Receives a practice label to display; the label may be null.
 */
package student.lesson.v2.learn

interface OnPracticeChangeListener {
    fun showPracticeLabel(label: String?)
}
