package lib.common.bean.channel

object ChannelProperties {
    /**
     * Volatile so a write from one thread is seen by reads on other threads.
     */
    @Volatile
    var isSuZhouXDFChannel: Boolean = false
}
