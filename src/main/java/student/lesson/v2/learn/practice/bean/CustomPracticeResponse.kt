package student.lesson.v2.learn.practice.bean

import student.lesson.beans.ReadsBean

/**
 * 自定义分层选择题目接口回调参数
 */
data class CustomPracticeResponse(
    var readPracticeList: ArrayList<ReadsBean>?
)
