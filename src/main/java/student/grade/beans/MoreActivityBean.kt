/*
 * Wraps the class activity list returned by GradeApi.getUserInteres; each entry links student,
 * teacher and activity ids with the activity page URL.
 */
package student.grade.beans

/**
 * 班级活动（打卡）列表
 */
class MoreActivityBean {

    data class ResultBean(val activityList: List<ActivityListBean>) {

        data class ActivityListBean(
            val classId: Int,
            val sid: String?,
            val activityId: String?,
            val studentUid: String?,
            val teacherActivityId: String?,
            val teacherUid: String?,
            val studentJoinCount: Int, // 1: 已参加，直接打卡
            val activityUrl: String?
        )
    }
}
