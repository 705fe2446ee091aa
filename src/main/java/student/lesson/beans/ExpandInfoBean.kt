/*
 * Placeholder result type for expansion info; ResultBean declares no members.
 */
package student.lesson.beans

/**
 * 课程拓展信息（界面暂不展示其内容）
 */
class ExpandInfoBean {
    class ResultBean
}
