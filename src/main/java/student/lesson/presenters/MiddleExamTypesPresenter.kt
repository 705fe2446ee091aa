/*
 * Loads exam-type and grammar content for the current user and hands it to the view.
 * getGaoPinDetail and getGrammarDetail call the same getGrammarDetail endpoint with the same
 * arguments and differ only in what they pass on: the whole contentList, or the grammar of its
 * first entry. initialized must run first to fill the lateinit API handle and user id.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.ententes.MiddleExamTypeEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class MiddleExamTypesPresenter(ui: MiddleExamTypeEntente.IView) : BaseStudentPresenter<MiddleExamTypeEntente.IView>(ui),
        MiddleExamTypeEntente.IModel {
    /*定义参数*/
    private  lateinit var mLesson: LessonApi
    /*需要传递给服务器的用户信息*/
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId=  BaseStudentApplication.appContext.user.getUserId()
    }

    override fun getGaoPinDetail(typeId: Int) {
      addSubscribe(mLesson.getGrammarDetail(typeId,"1001"
              ,userId),object :ServiceObserver<GrammarDatailBean>(getMUI()){
          override fun onComplete(data: GrammarDatailBean) {
              getMUI().hideProgress()
              // A null contentList throws NullPointerException before the view is updated; an
              // empty list is passed on as it is.
              getMUI().updateGaoPin(data.contentList!!)
          }
      })
    }

    override fun getExamType(typeId: Int) {
        // Sends typeId with the fixed "1001" and the user id.
        addSubscribe(mLesson.getMiddleType(typeId,"1001",userId),
                object : ServiceObserver<MiddleTypesBean>(getMUI()){
                    override fun onComplete(data: MiddleTypesBean) {
                        getMUI().hideProgress()
                        // The whole MiddleTypesBean goes to the view without any checks.
                        getMUI().updateType(data)
                    }
                })
    }

    override fun getGrammarDetail(typeId: Int) {
        addSubscribe(mLesson.getGrammarDetail(typeId,"1001"
                ,userId),object :ServiceObserver<GrammarDatailBean>(getMUI()){
            override fun onComplete(data: GrammarDatailBean) {
                getMUI().hideProgress()
                // Only the first entry is used and it must be a GrammarsBean; an empty list shows
                // nothing, another element type throws.
                val first = data.contentList!!.firstOrNull() ?: return
                getMUI().updateGrammar(first.grammar)
            }

        })
    }
}
