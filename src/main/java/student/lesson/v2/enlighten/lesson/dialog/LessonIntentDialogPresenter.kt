/*
 * Fetches the lesson's study targets and sorts them into word, sentence and question targets for
 * LessonIntentDialogView. Failures go to loadLessonIntentFailed.
 */
package student.lesson.v2.enlighten.lesson.dialog

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.lesson.beans.LessonTargetBean
import student.lesson.beans.LessonTargetData
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LessonIntentDialogPresenter(private val view: LessonIntentDialogView?) : BasePresenter(view) {

    private val lessonApi: LessonApi = ApiManage.getInstance().lessonApi()

    fun getLessonIntent(sid: String?, bookId: Int, levelId: Int, lessonId: Int, sectionId: Int) {
        // A null sid is sent as an empty string, and every numeric id is sent as a string. The
        // argument order puts sectionId before lessonId.
        val disposable = lessonApi.getNewLessonTarget(sid?:"", bookId.toString(),
                levelId.toString(), sectionId.toString(),lessonId.toString())
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LessonTargetData>(view) {
                    override fun onSuccess(result: LessonTargetData) {
                        //目标解析
                        var word: LessonTargetBean? = null
                        var sentence: LessonTargetBean? = null
                        var question: LessonTargetBean? = null
                        // Each item is matched by type: 1 is a word, 2 a sentence, 3 a question.
                        // Other types are ignored, and a later item of the same type replaces an
                        // earlier one. For example, types [1, 3, 1] give word = third item,
                        // question = second item and sentence = null.
                        for (item in result.studyTarget) {
                            when (item.type) {
                                1 -> word = item
                                2 -> sentence = item
                                3 -> question = item
                            }
                        }
                        // The targets are passed in the order word, question, sentence, matching
                        // the parameter order of showLessonIntent.
                        view?.showLessonIntent(word, question, sentence)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadLessonIntentFailed(exception)
                    }
                })
        compositeDisposable.add(disposable)
    }


}
