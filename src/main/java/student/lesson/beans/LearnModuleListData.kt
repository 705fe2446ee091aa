package student.lesson.beans

import java.util.ArrayList

/**
 * Learn主页学习内容列表数据：
 * lesson_content    课程概述
 * module_list       模块列表
 * lesson_id         课程id
 * lesson_name       课程名称
 * level_id          级别id
 * book_id           书籍id
 * lesson_target     课程目标
 * score_report      分数报告（0：否，1：是）
 */
data class LearnModuleListData(
        val moduleList: ArrayList<LearnModuleBean>,
        val lessonContent: String?,
        val lessonId: String?,
        val lessonName: String?,
        val levelId: String?,
        val bookId: String?,
        val lessonTarget: Int,
        val scoreReport: Int
)
