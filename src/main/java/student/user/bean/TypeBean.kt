package student.user.bean

/**
 * Only typeId takes part in equals and hashCode.
 */
data class TypeBean(
    val typeId: Int //类型id
) {
    var typeName: String = ""//类型名称
    var describe: String = "" //类型描述
    var typeImg: String = ""//类型图片url

}
