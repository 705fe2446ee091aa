/*
 * Process-wide channel flag; @Volatile makes writes visible to reads on other threads.
 */
package lib.common.bean.channel

object ChannelProperties {
    /**
     * JvmName prevents clashes with the explicit getter and setter functions.
     */
    @Volatile
    @get:JvmName("suZhouXDFChannelValue") @set:JvmName("suZhouXDFChannelValue")
    var isSuZhouXDFChannel: Boolean = false
    fun isSuZhouXDFChannel(): Boolean = isSuZhouXDFChannel
    fun setSuZhouXDFChannel(value: Boolean) { isSuZhouXDFChannel = value }
}
