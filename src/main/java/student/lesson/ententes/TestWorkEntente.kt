/*
 * Declares model calls that load a test list by homework id, fetch OSS data for an Int type and
 * submit answers as a JSONObject. The view is told about each success or failure.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import lib.student.beans.OSSBean
import org.json.JSONObject
import student.lesson.beans.TestWorkBean

interface TestWorkEntente {
    interface IView : BaseStudentView {
        fun showTestList(data: TestWorkBean)

        fun loadTestListFailed()

        fun submitFail(msg:String)

        fun updateResult(date: Int)

        /**
         * The type here is the same kind of value passed to getOss.
         */
        fun loadOssDataSuccess(data: OSSBean, type: Int)
    }

    interface IModel {
        fun getTestList(mHomeWorkId: String)

        fun getOss(type: Int)

        fun submitTestJson(result:JSONObject)
    }
}
