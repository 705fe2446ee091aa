/*
 * Ranking contract extending the lesson-list contract's model and view, so implementers must also
 * supply every LessonListEntente member. Rankings can be requested per lesson or per homework,
 * each with an appSection variant.
 */
package student.grade.ententes

import java.util.ArrayList

import lib.student.ententes.LessonListEntente

import student.grade.beans.RankingBean
import student.lesson.beans.HomeworkBean

interface RankingEntente {
    interface IModel : LessonListEntente.IModel {
        fun updateData()
        fun updateRankingList4Lesson(lesson_id: String)
        fun updateRankingList4Homework(homework_id: String)
        fun updateNewRankingList4Lesson(lesson_id: String, appSection: String)
        fun updateNewRankingList4Homework(homework_id: String, appSection: String)
        fun updateHomeworkList(class_id: String)
        fun updateNewHomeworkList(class_id: String)
    }

    interface IView : LessonListEntente.IView {
        /**
         * isHomework tells lesson rankings from homework rankings, since both kinds arrive through
         * this single callback.
         */
        fun updateRankingList(rankingList: ArrayList<RankingBean>, isHomework: Boolean)
        fun updateHomeworkList(data: ArrayList<HomeworkBean>)
        fun updateNewHomeworkList(data: ArrayList<HomeworkBean>)
    }
}
