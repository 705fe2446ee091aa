/*
 * Declares the contracts for wrong-work detail. The model loads detail and finish data by string
 * ids, and downloads a question file from an OSS url. The view receives a SubjectListBean for the
 * first two and a parsed question or an ApiException for the download.
 */
package student.lesson.ententes

import android.content.Context
import lib.common.net.ApiException
import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.Part2Bean
import student.lesson.beans.SubjectListBean

interface WrongWorkDetailEntente {
    interface IView : BaseStudentView {
        fun updateWrongWorkDetail(data: SubjectListBean)

        fun updateWrongWorkFinish(data: SubjectListBean)

        fun loadOssQuestionSuccess(ossBean: OssQuestionBean, subjectType: Int, data: Part2Bean?)

        fun loadOssQuestionFailed(ex: ApiException)
    }

    interface IModel {
        fun updateWrongWorkDetail(partId: String, practiceId: String, bookId: String, cardId: Int, position: Int, errorNum: String)

        fun updateWrongWorkFinish(partId: String, practiceId: String)

        /**
         * The subjectType and optional Part2Bean passed here are the same parameters
         * loadOssQuestionSuccess receives, so the view can match the downloaded question to its
         * subject.
         */
        fun downloadQuestionFromOss(context: Context, url: String, subjectType: Int, data: Part2Bean?)
    }
}
