/*
 * Fetches the question types of a pre-test and the related grammar detail for one type id, and
 * hands each result to the view. initialized() must run first, because both requests read the
 * lateinit API handle and user id. Each successful response hides the progress indicator and
 * passes its bean on. Only the grammar request overrides onError, and it reports the throwable's
 * toString() through loddingError.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.ententes.ProviewExamTypeEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 前测题目栏页面
 */
class ProViewExamTypesPresenter(ui:ProviewExamTypeEntente.IView):BaseStudentPresenter<ProviewExamTypeEntente.IView>(ui),ProviewExamTypeEntente.IModel{

    private lateinit var mLesson : LessonApi
    private lateinit var userId : String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }
    override fun getExamType(typeId: Int) {
        // This request does not override onError, so its failures go to ServiceObserver's default
        // handling.
        addSubscribe(mLesson.getMiddleType(typeId,"1001",userId),object :ServiceObserver<MiddleTypesBean>(mUI){
            override fun onComplete(data: MiddleTypesBean) {
                mUI.hideProgress()
                mUI.updateType(data)
            }
        })
    }

    override fun getGrammarDetail(typeId: Int) {
        addSubscribe(mLesson.getGrammarDetail(typeId,"1001",userId),object : ServiceObserver<GrammarDatailBean>(mUI){
            override fun onComplete(data: GrammarDatailBean) {
                mUI.hideProgress()
                mUI.updateGrammar(data)
            }

            override fun onError(e: Throwable) {
                mUI.loddingError(e.toString())
            }
        })
    }

}
