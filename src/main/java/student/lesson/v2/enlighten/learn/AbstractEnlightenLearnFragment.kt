/*
 * Base for fragments that run one learning module. initData copies the "learn_arguments"
 * parcelable and the "moduleId" int from the fragment's arguments into protected fields, and falls
 * back to zero, false or null when either is absent. It also records the start time. The host
 * registers itself through setOnCompleteListener.
 */
package student.lesson.v2.enlighten.learn

import lib.common.base.v2.BaseFragment
import lib.student.beans.learn.LearnDetailArguments

import student.lesson.v2.learn.OnCompleteListener

abstract class AbstractEnlightenLearnFragment : BaseFragment() {

    protected var bookId = 0
    protected var levelId = 0
    protected var lessonId = 0
    protected var sectionId = 0
    protected var isHomework = false
    protected var homeworkId: String? = null
    protected var moduleId = 0

    protected var learnArguments: LearnDetailArguments? = null

    protected var startTime: Long = 0

    protected var completeListener: OnCompleteListener? = null

    override fun initData() {
        // These keys must be in the arguments bundle before initData runs. Otherwise every field
        // keeps its default.
        learnArguments = arguments?.getParcelable("learn_arguments")
        moduleId = arguments?.getInt("moduleId") ?: 0
        bookId = learnArguments?.bookId?.toInt() ?: 0
        levelId = learnArguments?.levelId?.toInt() ?: 0
        lessonId = learnArguments?.lessonId?.toInt() ?: 0
        sectionId = learnArguments?.sectionId ?: 0
        isHomework = learnArguments?.isHomework ?: false
        homeworkId = learnArguments?.homeworkId
        startTime = System.currentTimeMillis()
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        completeListener = listener
    }

}
