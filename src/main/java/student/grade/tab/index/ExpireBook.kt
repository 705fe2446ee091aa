package student.grade.tab.index

/** 过期书本 */
data class ExpireBook(
        val cardAccount: String?,
        val endTimeStr: String? // 到期时间
)
