/*
 * Index response, where each of the three lists may be null.
 */
package student.ai.ears.index

data class EarsIndexResponse(
    val othersList: MutableList<EarsItem>?,
    val dailyEarsList: MutableList<EarsItem>?,
    val headImgList: MutableList<Head>?
)
