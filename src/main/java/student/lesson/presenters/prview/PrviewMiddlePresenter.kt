/*
 * Fetches a middle-stage type and grammar content for a type id and passes them to the view.
 * getGrammarDetail and getGaoPinDetail send the same getGrammarDetail request and differ only in
 * what reaches the view: the first content entry's grammar versus the whole contentList.
 * initialized must run first to set the lateinit API handle and user id.
 */
package student.lesson.presenters.prview

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.ententes.PrviewEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class PrviewMiddlePresenter(ui: PrviewEntente.IView) :
    BaseStudentPresenter<PrviewEntente.IView>(ui), PrviewEntente.IModel {
    private lateinit var mLesson: LessonApi
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.getUserId()
    }

    /**
     * Each request here passes the same fixed "1001" argument along with the user id read at
     * initialization. Every onComplete hides progress before it updates the view.
     */
    override fun getExamType(typeId: Int) {
        addSubscribe(
            mLesson.getMiddleType(typeId, "1001", userId),
            object : ServiceObserver<MiddleTypesBean>(mUI) {
                override fun onComplete(data: MiddleTypesBean) {
                    mUI.hideProgress()
                    mUI.updateType(data)
                }
            })
    }

    override fun getGrammarDetail(typeId: Int) {
        addSubscribe(
            mLesson.getGrammarDetail(typeId, "1001", userId),
            object : ServiceObserver<GrammarDatailBean>(mUI) {
                override fun onComplete(data: GrammarDatailBean) {
                    mUI.hideProgress()

                    // Only the first content entry's grammar is shown; an empty contentList shows
                    // nothing.
                    val first = data.contentList.firstOrNull() ?: return
                    mUI.updateGrammar(first.grammar)
                }

            })
    }

    /**
     * Unlike getGrammarDetail, this passes on the full contentList, even when that list is empty.
     */
    override fun getGaoPinDetail(typeId: Int) {
        addSubscribe(
            mLesson.getGrammarDetail(typeId, "1001", userId),
            object : ServiceObserver<GrammarDatailBean>(mUI) {
                override fun onComplete(data: GrammarDatailBean) {
                    mUI.hideProgress()
                    mUI.updateGaoPin(data.contentList)
                }

            })
    }
}
