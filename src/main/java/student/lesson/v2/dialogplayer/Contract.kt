/*
 * Declares the view callbacks and presenter methods for loading practice part ids and per-part
 * practice details. loadPracticeDetailSuccess receives the partId together with the response.
 */
package student.lesson.v2.dialogplayer

import lib.common.base.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.beans.LearnPartListData
import student.lesson.v2.dialogplayer.bean.PlayPartSubjectResponse

interface Contract {

    interface View : BaseView {
        fun loadPracticeId(ids: LearnPartListData)
        fun loadPracticeDetailSuccess(
            result: PlayPartSubjectResponse,
            partId: Int
        )

        /**
         * There are two failure callbacks: loadPracticeFailed carries the ApiException, and
         * loadFailed carries nothing.
         */
        fun loadPracticeFailed(ex: ApiException)
        fun loadFailed()
    }

    interface Presenter {

        /**
         * Every id is a String here, while getPracticeDetail takes partId as an Int.
         */
        fun getPracticePartId(sId: String, mBookId: String, mLevelId: String, mLessonId: String, moduleId : String)
        /**
         * isJinTong 是否是金桐课
         */
        fun getPracticeDetail(
            sid: String,
            bookId: String?,
            levelId: String,
            partId: Int,
            moduleId: String,
            isJinTong: Boolean = false,
            lessonId: String = "0",
            sectionId: String = "0"
        )

        fun unSubscribe()
    }
}
