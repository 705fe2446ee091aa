/*
 * Describes a class with its level, book and channel details, flagging locked books through a
 * derived property.
 */
package student.grade.beans

import lib.common.bean.channel.ChannelInfo

data class GradeBean(

    val unlockLevel: Int,
    val classId: String,
    val classLevelId: Int,
    val classBookId: Int,
    var className: String,
    var classType: Int,
    var completedClassStatus: Int,
    var bookName: String?,
    var levelName: String?,
    var levelImg: String?,
    val channelInfo: ChannelInfo?) {


  /**
   * Computed on each read, not stored: unlockLevel 0 gives false, 3 gives true.
   */
  val haveLockBook: Boolean
    get() = unlockLevel > 0
}
