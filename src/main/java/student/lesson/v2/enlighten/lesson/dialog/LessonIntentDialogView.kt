/*
 * Defines the callbacks LessonIntentDialogPresenter calls. showLessonIntent gets each target as
 * null when the response had no item of that type. loadLessonIntentFailed gets the request's
 * ApiException.
 */
package student.lesson.v2.enlighten.lesson.dialog

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.beans.LessonTargetBean

interface LessonIntentDialogView : BaseView {

    /**
     * 展示课程目标
     */
    fun showLessonIntent(
            word: LessonTargetBean?,
            question: LessonTargetBean?,
            sentence: LessonTargetBean?)

    /**
     * 展示课程目标失败
     */
    fun loadLessonIntentFailed(ex: ApiException)
}
