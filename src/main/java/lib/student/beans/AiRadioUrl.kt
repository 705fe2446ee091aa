/*
 * Holds ten non-null audio URLs, radio_1 through radio_10.
 */
package lib.student.beans

data class AiRadioUrl(
    @get:JvmName("radio_1Value")
    val radio_1: String,
    @get:JvmName("radio_2Value")
    val radio_2: String,
    val radio_3: String,
    val radio_4: String,
    val radio_5: String,
    val radio_6: String,
    @get:JvmName("radio_7Value")
    val radio_7: String,
    @get:JvmName("radio_8Value")
    val radio_8: String,
    @get:JvmName("radio_9Value")
    val radio_9: String,
    @get:JvmName("radio_10Value")
    val radio_10: String
) {
    /**
     * Java callers get identical getRadio_N names for all ten fields either way.
     */
    fun getRadio_1() = radio_1
    fun getRadio_2() = radio_2
    fun getRadio_7() = radio_7
    fun getRadio_8() = radio_8
    fun getRadio_9() = radio_9
    fun getRadio_10() = radio_10
}
