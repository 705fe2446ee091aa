/*
 * Declares how a test result is requested by a homework id string and handed to the view as a
 * TestResultBean.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.TestResultBean

interface TestResultEntente {
    interface IView : BaseStudentView {
        fun updateResult(data: TestResultBean)
    }

    interface IModel {
        fun getTestResult(mHomeWorkId: String)
    }

}
