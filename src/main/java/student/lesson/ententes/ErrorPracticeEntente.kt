/*
 * Error-practice contract: the view takes a SubjectListBean and a parameterless success call,
 * while the model's methods all return nothing.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.SubjectListBean

interface ErrorPracticeEntente {
    interface IView: BaseStudentView {
        fun updateErrorPractice(data:SubjectListBean)
        fun submitResultWin()
    }

     interface IModel{
         /**
          * Takes the same three String ids as getErrorPractice.
          */
         fun setData(bookId:String, levelId:String, lessonId:String)
        fun getErrorPractice(bookId:String, levelId:String, lessonId:String)
        /**
         * Word and sentence ids and results travel as four separate Strings of one type, so the
         * compiler does not check their order.
         */
        fun submitResult(wordPracticeIds:String, wordResults:String, sentencePracticeIds:String,    sentenceResults:String)

    }
}
