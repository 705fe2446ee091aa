/*
 * Describes one block of a discover page; its strings and lists may be null, while typeId, dubId
 * and dubTypeId default to zero when omitted.
 */
package student.lesson.beans

import student.lesson.v2.live.LiveAttr

data class DiscoverItemBean (
    val blockId: Int,
    val name: String?,
    val buttonList: MutableList<IconBean>?,
    val typeId: Int = 0,
    val tagline: String?,
    val image: String?,
    val url: String?,
    val dubId: Int= 0,
    val dubTypeId: Int= 0,
    val dubList: MutableList<DubBean>?,
    val earList: MutableList<EarItem>?,
    val liveList:List<LiveAttr>?
)
