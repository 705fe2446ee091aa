package student.grade.beans

/**
 * 课文列表的一项：标题与配图
 */
class Fruit(val name: String, val imageId: Int)
