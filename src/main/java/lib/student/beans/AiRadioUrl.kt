package lib.student.beans

/**
 * Ten fixed radio links, all non-null, so each must be present when parsed.
 */
data class AiRadioUrl(
    val radio_1: String,
    val radio_2: String,
    val radio_3: String,
    val radio_4: String,
    val radio_5: String,
    val radio_6: String,
    val radio_7: String,
    val radio_8: String,
    val radio_9: String,
    val radio_10: String
)
