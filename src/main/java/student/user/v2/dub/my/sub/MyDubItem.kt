/*
 * Holds one dub row's display data plus a mutable selection flag used in edit mode.
 */
package student.user.v2.dub.my.sub

class MyDubItem(
        val id: Long,
        val userDubId: Int,
        val coverImg: String?,
        val title: String?,
        val percent: String?,
        val createTime: String?
) {
    var isSelected: Boolean = false
}
