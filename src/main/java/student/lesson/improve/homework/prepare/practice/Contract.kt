/*
 * Declares the screen callbacks for a practice flow: showing a loaded part's content, reporting a
 * load failure, and reporting whether a part submission succeeded or failed.
 */
package student.lesson.improve.homework.prepare.practice

import lib.common.net.ApiException
import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.Part1Bean
import student.lesson.v2.learn.practice.bean.SentencePracticeItem

interface Contract {

    interface View: BaseStudentView {

        fun loadFailed(ex: ApiException)

        /**
         * Either list may be null; partId decides which list the screen uses.
         */
        fun showPracticeByPartId(sentencePracticeList: List<SentencePracticeItem>?,
                                 wordReadingList: List<Part1Bean>?,
                                 partId: Int)

        fun submitPartSuccess(result: PreparePartSubmitSuccess)

        fun submitPartFailed(ex: ApiException)
    }
}
