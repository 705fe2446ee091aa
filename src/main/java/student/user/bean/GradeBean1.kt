package student.user.bean

import lib.common.bean.channel.ChannelInfo

/**
 * 班级单元Bean
 */
data class GradeBean1(
        val unlockLevel: Int,
        val classId: String?,
        val classLevelId: Int,
        val classBookId: Int,
        var className: String,
        var classType: Int,
        var completedClassStatus: Int,
        val channelInfo: ChannelInfo?
)
