/*
 * Loads expand exercises, both plain and read-aloud, and saves expand progress for the current
 * user. initialized must run first to fill the lateinit API handle and user id. The two loaders
 * share one shape: on success they call hideProgress and then push the bean, and on error they
 * call super.onError and send the exception message to updateFailed. Progress saving routes both
 * of its callbacks to the view's saveProgress.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.MiddleExpandBean
import student.lesson.beans.ReadMiddleExpandBean
import student.lesson.ententes.MiddleExpandEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class MiddleExpandPresenter(ui: MiddleExpandEntente.IView) : BaseStudentPresenter<MiddleExpandEntente.IView>(ui),
        MiddleExpandEntente.IModel {
    /*定义参数*/
    private  lateinit var mLesson: LessonApi
    /*需要传递给服务器的用户信息*/
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId=  BaseStudentApplication.appContext.user.getUserId()
    }

    /**
     * 获取拓展练习题
     *
     */
    override fun getExpandSubs( bookId:Int, levelId:Int, moduleId:Int, practiceId:Int, status:Int) {
        // The argument order differs from this method's own: levelId is sent last, after status,
        // to match the getExpandSubList signature.
        addSubscribe(mLesson.getExpandSubList("1001"
                ,userId,bookId,moduleId,practiceId,status,levelId)
                ,object : ServiceObserver<MiddleExpandBean>(getMUI()){
            override fun onComplete(data: MiddleExpandBean) {
                getMUI().hideProgress()
                getMUI().updateExpandSubs(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // toString on a null message gives the text "null", so updateFailed always
                // receives a non-null string.
                getMUI().updateFailed(e.message.toString())
            }
        })
    }


    override fun saveExpandProgress(bookId: Int,levelId: Int, moduleId: Int,  practiceId: Int) {
        addSubscribe(mLesson.getExpndProgress("1001"
                ,userId,bookId,moduleId,practiceId,levelId)
                ,object : ServiceObserver<String>(getMUI()) {
            override fun onComplete(data: String) {
               // Delegating here makes a normal completion and the onError4CodeWin path end in the
               // same saveProgress call.
               onError4CodeWin()
                }

            override fun onError4CodeWin() {
                getMUI().saveProgress()
            }
                })
    }

    /**
     * 获取朗读拓展题
     *
     */
    override fun getReadExpandSubs( bookId:Int, levelId:Int, moduleId:Int, practiceId:Int, status:Int) {
        // Uses the same argument order as getExpandSubList, with levelId last.
        addSubscribe(mLesson.getReadExpandSubList("1001"
                ,userId,bookId,moduleId,practiceId,status,levelId)
                ,object : ServiceObserver<ReadMiddleExpandBean>(getMUI()){
            override fun onComplete(data: ReadMiddleExpandBean) {
                getMUI().hideProgress()
                getMUI().updateReadExpandSubs(data)
            }
            override fun onError(e: Throwable) {
                super.onError(e)
                getMUI().updateFailed(e.message.toString())
            }
        })
    }
}
