package student.grade.beans

data class RankingBean(
    val order: Int = -1,//排名
    val uid: String,
    val mark: String,//发表数量或平均分
    val studentName: String,//学生姓名
    val studentSex: Int,//性别 0 ：男，1 ：女
    val studentImg: String//头像编码
) {
    /**
     * Only 1 marks the current user; the default 0 means the row is someone else's.
     */
    var oneself: Int = 0 //判断是否为本人 1：是，0 否
    /**
     * isTop and isBottom are outside the constructor, so equality and copy() ignore them.
     */
    var isTop: Boolean = false                 //前三名
    var top: Boolean
        get() = isTop
        @JvmName("topAssign") set(value) { isTop = value }
    var isBottom: Boolean = false              //倒数第一名
    fun isOneself() = oneself == 1
    val isOneself: Boolean @JvmName("isOneselfValue") get() = isOneself()
}
