/*
 * Declares end-of-choice callbacks: onCancel has an empty default, and implementers must supply
 * the other three.
 */
package student.lesson.v2.learn.listener

interface OnEndChoiceListener {

    fun onCancel() {

    }

    fun onAgain()

    fun onNext()

    fun onShare()

}
