/*
 * Declares the screen callbacks that receive prepare part status, or the ApiException when loading
 * fails.
 */
package student.lesson.improve.homework.prepare.map

import lib.common.net.ApiException
import lib.student.base.mvp.BaseStudentView

interface Contract {
    interface View : BaseStudentView {
        fun showPartStatus(result: PrepareResponse)
        fun loadPartStatusFailed(ex: ApiException)
    }
}
