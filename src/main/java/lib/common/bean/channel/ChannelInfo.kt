/*
 * Immutable channel record; every field except the integer id is nullable.
 */
package lib.common.bean.channel

data class ChannelInfo(
    val channelId: Int,
    val channelName: String?,
    val channelAddress: String?,
    val channelPhone: String?,
    val channelLinkman: String?,
    val channelLogo: String?,
    val channelNewLogo: String?,
    val backgroundPic: String?,
    val isSuZhouXDFChannel: String?
)
