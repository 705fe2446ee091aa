/*
 * Normalizes text before scoring and turns per-word scores into colored spans.
 * getLanvatiaScoreContent maps curly apostrophes to straight ones, an ellipsis to a single period
 * and a pound sign to a space, and turns null into an empty string. getSpanByScoreResult colors
 * every scored range in one text and also collects the low-scoring ranges as a section string.
 */
package lib.voice.lanvatia.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import lib.voice.lanvatia.result.Details
import lib.voice.lanvatia.result.ResultSpanAndSection

object LanvatiaHelper {

    fun getLanvatiaScoreContent(content: String?): String =
            content?.replace("’", "'")?.replace("…", ".")?.replace("£"," ") ?: ""

    /**
     * Returns null when content is null or empty or when details is null or empty. Otherwise each
     * detail colors its range from beginindex to endindex inclusive, using one color below 50 and
     * another at 50 or above. Only ranges below 50 are added to the section string, as "begin end"
     * pairs joined by commas.
     */
    fun getSpanByScoreResult(content: String?, details: List<Details>?): ResultSpanAndSection? {
        if (!TextUtils.isEmpty(content) && details != null && details.isNotEmpty()) {
            val ssText = SpannableString(content)
            var stringBuilder = StringBuilder()
            val size = details.size
            for (index in details.indices) {
                val detail = details[index]
                val findOnceColor = ssText?.length ?: 0//原始字符串的长度
                // endindex is inclusive but setSpan takes an exclusive end, so 1 is added and the
                // result is capped at the text length. For example, with a text of length 10,
                // endindex 3 gives 4, and endindex 12 is capped to 10.
                val endIndex = if ((detail.endindex + 1) > findOnceColor) findOnceColor else detail.endindex + 1
                if (detail.score < 50) {
                    ssText.setSpan(ForegroundColorSpan(Color.parseColor("#E72C27")), detail.beginindex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    stringBuilder.append(detail.beginindex.toString()).append(" ").append(detail.endindex)
                    // The comma test uses the position in the whole list, so a comma is added
                    // after every low-scoring range except one from the final detail.
                    if (index != size - 1) stringBuilder.append(",")
                } else if (detail.score >= 50) {
                    ssText.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), detail.beginindex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
            return ResultSpanAndSection(ssText, stringBuilder.toString())
        }
        return null
    }

}
