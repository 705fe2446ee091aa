package student.user.adapters

/**
 * 列表间距，与课程模块的 SpaceItemDecoration 相同
 */
class SpaceItemDecoration(leftRight: Int, topBottom: Int) :
    student.lesson.activities.SpaceItemDecoration(leftRight, topBottom)
