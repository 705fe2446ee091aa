/*
 * Loads the current user's books and levels and deletes a level, passing each server result to the
 * view. initialized must run before any request, since it fills the lateinit API handle and user
 * id that every call reads; calling a request earlier throws UninitializedPropertyAccessException.
 * Each request is handed to addSubscribe with a ServiceObserver whose callbacks hide progress and
 * push data to mUI.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.BookListData
import student.lesson.beans.LevelListData
import student.lesson.ententes.LevelSelectEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LevelSelectPresenter(ui: LevelSelectEntente.IView) : BaseStudentPresenter<LevelSelectEntente.IView>(ui),
        LevelSelectEntente.IModel {
    /*定义参数*/
      private  lateinit var mLesson: LessonApi
    /*需要传递给服务器的用户信息*/
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId=  BaseStudentApplication.appContext.user.getUserId()
    }

    override fun updateBookList() {
        // Sends the fixed "1001" and the user id, and the returned bookList goes to the view
        // unchanged.
        addSubscribe(mLesson.getBookList("1001", userId)
                ,object : ServiceObserver<BookListData>(mUI){
            override fun onComplete(data: BookListData) {
                mUI.hideProgress()
                mUI.updateBookList(data.bookList)
            }
        })
    }
    /*根据阶段id 去更新关卡列表*/
    override fun updateLevelList(bookId:String){
        addSubscribe(mLesson.getLevelList("1001",userId,bookId)
                ,object : ServiceObserver<LevelListData>(mUI){
            override fun onComplete(data: LevelListData) {
                mUI.hideProgress()
                // Each item is given the requested bookId before the list reaches the view; a null
                // levelList throws NullPointerException here.
                for (item in data.levelList!!){
                    item.bookId=bookId
                }
                mUI.updateLevelList(data.levelList!!)
            }
        })
    }

    /**
     * 删除关卡
     *
     */
    override fun deleteLevel(bookId:String){
        // The view's updateLevel is reached only through onError4CodeWin, while onComplete does
        // nothing.
        addSubscribe(mLesson.deleteLevel("1001",
                userId,bookId),
                object : ServiceObserver<String>(mUI) {
                    override fun onComplete(data: String) {
                    }
                    override fun onError4CodeWin() {
                        super.onError4CodeWin()
                        mUI.updateLevel("删除成功")
                    }

                } )
    }
}
