/*
 * Contract for a lesson's learning detail screen, covering part and practice lists, result
 * submission and audio upload. The model takes book, level and lesson ids as Strings through
 * setData, while its other methods take moduleId plus Int part or section ids. Each model method
 * returns nothing; the view declares a success and a failure method for submission and for audio
 * upload, and a success method for the OSS request.
 */
package student.lesson.ententes

import lib.common.net.ApiException
import lib.student.base.mvp.BaseStudentView
import lib.student.beans.OSSBean

import student.lesson.beans.LearnPartBean
import student.lesson.beans.SubjectListBean
import student.lesson.beans.SubjectResultBean
import student.lesson.beans.SubmitBean

interface LearnDetailEntente {
    interface IView: BaseStudentView {
        fun updatePartList(data: SubjectListBean)
        fun submitResultWin(data: SubmitBean)
        fun submitResultFailed(ex: ApiException)
        /**
         * Overloads the ApiException variant with a nullable message; a null argument resolves to
         * this overload.
         */
        fun submitResultFailed(message: String?)
        fun updateLearnDetail(data: List<LearnPartBean>)
        fun uploadAudioFailed(msg: String)
        /**
         * tag and type have the same names and types as the uploadAudio arguments.
         */
        fun uploadAudioWin(url: String, tag: Int, type: Int)
        fun loadQuestionFailed(isNetwork: Boolean)
        fun getOssSuccess(data: OSSBean, type: Int)
    }

     interface IModel{
         fun setData(bookId:String, levelId:String, lessonId:String)
         fun updateLearnDetail(moduleId:String)
         /**
          * The "New" variant adds an Int sectionId to the same moduleId.
          */
         fun updateNewLearnDetail(moduleId:String,  sectionId:Int)
         fun getPartList(moduleId:String, partId:Int)
         fun getPracticeList(moduleId:String, partId:Int,   sectionId:Int)
         fun submitResult(moduleId:String, data: SubjectResultBean)
         /**
          * Here sectionId is a String, whereas updateNewLearnDetail and getPracticeList take it as
          * Int.
          */
         fun submitNewResult( moduleId:String, data: SubjectResultBean, sectionId:String)
         fun uploadAudio(filePath: String,  tag: Int, type: Int)
         fun uploadAiList(homeworkId:Int)

         /**
          * type has the same name and type as the second argument of getOssSuccess.
          */
         fun getOss(type: Int)
    }
}
