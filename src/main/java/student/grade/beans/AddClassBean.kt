package student.grade.beans

/**
 * 扫码加入班级的结果
 */
data class AddClassBean(val classId: String?, val className: String?)
