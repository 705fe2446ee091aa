package student.lesson.improve.jintong.lesson.read.index

/**
 * 绘本的返回与解析
 */
data class Book(val bookName:String?, val parentId:Int, var isSelected:Boolean = false)
