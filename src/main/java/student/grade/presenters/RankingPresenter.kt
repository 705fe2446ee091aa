/*
 * Serves ranking screens by fetching homework lists and ranking lists for a lesson or a homework,
 * and hands lesson-list requests to a LessonListPresenter built on the same view. User, class,
 * book and level ids are cached by updateData(), which initialized() calls; every request reads
 * those fields, so it must run first, and they stay fixed until updateData runs again. Ranking
 * responses are copied into a new list with the first three entries flagged top, then passed to
 * the view with a flag telling whether it is a homework ranking.
 */
package student.grade.presenters

import java.util.ArrayList

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.ententes.LessonListEntente
import lib.student.presenters.LessonListPresenter
import student.grade.beans.RankingBean
import student.grade.beans.RankingListBean
import student.grade.ententes.RankingEntente
import student.grade.net.GradeApi
import student.lesson.beans.HomeworkListBean
import student.lesson.net.ApiManage
import student.lesson.net.HomeworkApi

class RankingPresenter(ui:RankingEntente.IView) :
        BaseStudentPresenter<RankingEntente.IView>(ui), RankingEntente.IModel {

    /**
     * The cast requires the view to also implement LessonListEntente.IView, otherwise building
     * this presenter throws ClassCastException.
     */
    private var mListPresenter = LessonListPresenter(ui as LessonListEntente.IView)
    private var mHomeworkApi: HomeworkApi = ApiManage.getInstance().homeworkApi()
    /**
     * Comes from the grade package's ApiManage, unlike the homework API above, which comes from
     * the lesson package's ApiManage.
     */
    private var gradeApi: GradeApi = student.grade.net.ApiManage.getInstance().gradeApi()


    private lateinit var userId: String
    private lateinit var mClassId: String
    private lateinit var mBookId: String
    private lateinit var mLevelId: String


    override fun initialized() {
        updateData()
    }

    override fun updateData() {
        userId = BaseStudentApplication.appContext.user.userId

        mClassId = BaseStudentApplication.appContext.user.classId.toString()
        mBookId = BaseStudentApplication.appContext.user.classBookId.toString()
        mLevelId = BaseStudentApplication.appContext.user.classLevelId.toString()
    }

    /**
     * These no-argument forms use the cached book and level ids, so updateData must have run
     * first.
     */
    fun updateLessonList() {
        updateLessonList(mBookId, mLevelId)
    }

    fun updateNewLessonList() {
        updateNewLessonList(mBookId, mLevelId, userId)
    }

    override fun updateLessonList(bookId: String, levelId: String) {
        mListPresenter.updateLessonList(bookId, levelId)
    }

    override fun updateNewLessonList(bookId: String, levelId: String, sid: String) {
        // The sid argument is not read; the cached userId is sent in its place.
        mListPresenter.updateNewLessonList(bookId, levelId, userId)
    }

    override fun updateHomeworkList(classId: String) {
        addSubscribe(mHomeworkApi
                .getHomeworkList4Grade("1001", classId, userId),
                object : ServiceObserver<HomeworkListBean>(mUI) {
                    override fun onComplete(data: HomeworkListBean) {
                        // A null homework list is replaced by an empty one, so the view always
                        // receives a list.
                        mUI.updateHomeworkList(data.homeworkList ?: ArrayList())
                    }
                })
    }

    override fun updateNewHomeworkList(classId: String) {
        addSubscribe(mHomeworkApi.getNewHomeworkList4Grade("1001", classId, userId),
                object : ServiceObserver<HomeworkListBean>(mUI) {
                    override fun onComplete(data: HomeworkListBean) {
                        mUI.updateNewHomeworkList(data.homeworkList ?: ArrayList())
                    }
                })
    }

    /**
     * Sends the lesson id with "0" as the second value, so the view is told this is not a homework
     * ranking.
     */
    override fun updateRankingList4Lesson(lessonId: String) {

        getList(lessonId, "0")

    }

    override fun updateRankingList4Homework(homeworkId: String) {
        // Sends "1" first and the homework id second, the reverse slot order of the lesson
        // variant.
        getList("1", homeworkId)

    }

    override fun updateNewRankingList4Lesson(lessonId: String, sectionId: String) {
        getNewList(lessonId, "0", sectionId)
    }

    override fun updateNewRankingList4Homework(homeworkId: String, sectionId: String) {
        getNewList("1", homeworkId, sectionId)
    }


    private fun getList(lessonId: String, isHomework: String) {
        addSubscribe(gradeApi.getRankingList("1001", userId, mBookId, mLevelId,
                lessonId, mClassId, isHomework),
                object : ServiceObserver<RankingListBean>(mUI) {

                    override fun onComplete(data: RankingListBean) {
                        mUI.hideProgress()
                        val list = ArrayList<RankingBean>()
                        // 前三名标记为置顶
                        for (i in 0..data.orderList!!.size - 1) {
                            val bean=data.orderList[i]
                            if (i < 3) {
                                bean.top=true

                            }
                            list.add(bean)
                        }
                        // The flag is true for any value other than "0": for example "0" gives
                        // false and "1" gives true.
                        mUI.updateRankingList(list, !"0".equals(isHomework))
                    }

                })
    }

    /**
     * Same steps as getList, with sectionId sent as well, ahead of the isHomework value.
     */
    private fun getNewList(lessonId: String, isHomework: String, sectionId: String) {
        addSubscribe(gradeApi.getNewRankingList("1001", userId, mBookId,
                mLevelId, lessonId, mClassId, sectionId, isHomework),
                object : ServiceObserver<RankingListBean>(mUI) {

                    override fun onComplete(data: RankingListBean) {
                        mUI.hideProgress()
                        val list = ArrayList<RankingBean>()
                        for (i in 0..data.orderList!!.size - 1) {
                            val bean=data.orderList[i]
                            if (i < 3) {
                                bean.top=true
                            }
                            list.add(bean)
                        }
                        mUI.updateRankingList(list, !"0".equals(isHomework))
                    }

                })
    }
}
