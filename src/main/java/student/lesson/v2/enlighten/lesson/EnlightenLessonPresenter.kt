/*
 * Loads a lesson's module list from LessonApi and reports the result to an EnlightenLessonView. It
 * keeps at most one request in disposable: each new call cancels the previous one, and unSubscribe
 * cancels it as well. The request runs through RxUtil.io_main and is consumed by an
 * AbstractObserver.
 */
package student.lesson.v2.enlighten.lesson

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.lesson.beans.LearnModuleListData
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 启蒙课程模块列表的控制器
 */
class EnlightenLessonPresenter(private val view: EnlightenLessonView) : BasePresenter(view) {

    /**
     * The API instance is fetched once, when the presenter is created.
     */
    private val lessonApi: LessonApi = ApiManage.getInstance().lessonApi()
    private var disposable : Disposable? = null

    /**
     * 加载单元模块列表
     */
    fun getModuleList(sid: String?, bookId: Int, levelId: Int, lessonId: Int, sectionId: Int) {

        // Cancels any earlier request so that only the newest response reaches the view, e.g. when
        // the user taps retry while a load is still running.
        disposable?.cancel()
        // A null sid is sent as an empty string. lessonId is sent in the theme position; the
        // activity passes its themeId here.
        disposable = lessonApi.getNewModuleList(sid ?: "", bookId.toString(), levelId.toString(), lessonId.toString(), sectionId.toString())
                .compose(RxUtil.io_main())
                .subscribeWith(
                        object : AbstractObserver<LearnModuleListData>(view) {
                            override fun onSuccess(result: LearnModuleListData) {
                                // An empty list goes to empty() instead of showModuleList, so the
                                // activity never draws zero modules.
                                if (result.moduleList.isEmpty()) {
                                    view?.empty()
                                } else {
                                    view?.showModuleList(result)
                                }
                            }

                            override fun onFailed(exception: ApiException) {
                                view?.loadModuleFailed(exception)
                            }
                        }
                )
    }

    /**
     * Cancels the pending request before the base presenter's own cleanup.
     */
    override fun unSubscribe() {
        disposable?.cancel()
        super.unSubscribe()
    }
}
