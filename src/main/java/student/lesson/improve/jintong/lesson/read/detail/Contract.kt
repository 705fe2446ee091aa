/*
 * Defines the view and presenter contract for the lesson read-along detail screen. The presenter
 * loads lesson content and submits a score, and the view is told each result or failure.
 */
package student.lesson.improve.jintong.lesson.read.detail

import lib.common.base.mvp.BaseView

interface Contract {

    interface View: BaseView {
        fun showLessonDetail(lessons: List<LessonDetail>?)
        fun loadLessonDetailFailed()
        fun showSuccessDialog(coin: Int?, starNum: Int?)
        fun submitResultFailed()
    }

    interface Presenter {
        fun getLessonDetailById(sid: String?, lessonId: String?)
        fun submitResult(sid: String?, lessonId: String?, score: String?)
        fun unSubscribe()
    }
}
