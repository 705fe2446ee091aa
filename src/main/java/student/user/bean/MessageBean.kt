package student.user.bean

/**
 * 消息列表Bean
 */
data class MessageBean(
        val messageId: Int) {

    var message: String = ""
    var time: String = ""
    var title: String = ""
    var date: String = ""

    /**
     * The generated toString would show only messageId, while equals and hashCode still compare
     * only messageId.
     */
    override fun toString(): String {
        return "messageId = $messageId ," +
                "message = $message ," +
                "time = $time ," +
                "title = $title ," +
                "date = $date ,"
    }
}
