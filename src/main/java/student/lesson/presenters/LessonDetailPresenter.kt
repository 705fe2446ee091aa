/*
 * Loads the module list of a lesson, either for the whole lesson or for one section, and hands it
 * to view.updateModuleList. Both request methods share the single mSubscriber. Starting either one
 * cancels any request still pending, whichever method began it, so only the newest result reaches
 * the view. unSubscribe cancels that last request before the base teardown runs.
 */
package student.lesson.presenters

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import student.lesson.beans.LearnModuleListData
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonDetailEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 课程详情M层
 */
class LessonDetailPresenter(val view: LessonDetailEntente.IView?) : BasePresenter(view), LessonDetailEntente.IModel {
    //请求接口
    private var mLesson: LessonApi = ApiManage.instance.lessonApi()
    //订阅事件
    private var mSubscriber: Disposable? = null
    //用户id
    private var userId: String = BaseStudentApplication.appContext.user.userId

    /**
     * 获取模块列表
     *
     * @param data 点击课程的相关参数
     */
    override fun updateLessonDetail(data: SkipLessonData) {
        //取消上一次的订阅
        if (mSubscriber != null) cancel(mSubscriber!!)
        // The user id was read once when the presenter was built, so a later change of user is not
        // seen here. The lesson name goes as the last argument.
        mSubscriber = mLesson.getModuleList(userId, data.bookId, data.levelId, data.textId, data.lessonName)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LearnModuleListData>(view) {
                    override fun onSuccess(activityFragmentListData: LearnModuleListData) {
                        view?.updateModuleList(activityFragmentListData.moduleList)
                    }

                    override fun onFailed(apiException: ApiException) {

                    }
                }) as Disposable
    }

    /**
     * 按段落获取模块列表
     *
     * @param data      点击课程的相关参数
     * @param sectionId 段落Id
     */
    override fun updateNewLessonDetail(data: SkipLessonData, sectionId: Int) {
        if (mSubscriber != null) cancel(mSubscriber!!)
        // Unlike updateLessonDetail, this request sends the section id in place of the lesson
        // name; for example, section 3 is sent as the string "3".
        mSubscriber = mLesson.getNewModuleList(userId, data.bookId, data.levelId, data.textId, sectionId.toString())
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LearnModuleListData>(view) {
                    override fun onSuccess(activityFragmentListData: LearnModuleListData) {
                        view?.updateModuleList(activityFragmentListData.moduleList)
                    }

                    override fun onFailed(apiException: ApiException) {

                    }
                }) as Disposable
    }

    /**
     * Cancels the pending module request before the base class's own teardown runs, so a request
     * started by either method is covered.
     */
    override fun unSubscribe() {
        if (mSubscriber != null) {
            cancel(mSubscriber!!)
        }
        super.unSubscribe()
    }
}
