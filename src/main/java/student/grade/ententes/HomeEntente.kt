/*
 * Declares the contract for the home screen as two nested interfaces. IView extends
 * BaseStudentView and has one method for each kind of loaded home data. IModel's request methods
 * all return nothing, and two of them take a bookId and levelId.
 */
package student.grade.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.grade.beans.AllUnlockBean
import student.grade.beans.BannerBean
import student.grade.beans.HomeBean
import student.grade.beans.Home_workBean
import student.grade.beans.HomeworkBean
import student.grade.beans.LessonStatusBean
import student.grade.beans.SkipLessonData
import student.grade.beans.UserInfoBean

interface HomeEntente {
    /**
     * Each method receives one result. Only getMainData and updateTaskList accept null, so every
     * other method expects a value to be present.
     */
    interface IView: BaseStudentView {
        fun getMainData(data: HomeBean?)
        fun getAllUnlock(data: AllUnlockBean.ResultBean)
        fun getHomeWorkData(data: Home_workBean.ResultBean)
        fun updateTaskList(data:ArrayList<HomeworkBean>?)
        fun updateFirstData(data: SkipLessonData)
        /**
         * Receives a plain flag rather than a bean, reporting only whether a grade exists.
         */
        fun updateGradeState(isExistGrade:Boolean)
        fun updateLessonList(data:ArrayList<LessonStatusBean>)
        fun updateBannerList(data:ArrayList<BannerBean>)
        fun updateUserData(data:UserInfoBean)
    }

    interface IModel {
        fun getHomeWork1(bookId: String, levelId: String)
        fun updateTaskInfo()
        fun updateFirstLessonStatus()
        fun updateGradeState()
        fun updateLessonList()
        fun updateBanner()
        fun updateUser()
        fun getUserUnlock()
        /**
         * Takes the same non-null bookId and levelId pair as getHomeWork1.
         */
        fun setData(bookId:String,levelId:String)
    }
}
