/*
 * Pairs an Android SpannableString with a score section string; either one may be null.
 */
package lib.voice.lanvatia.result

import android.text.SpannableString

data class ResultSpanAndSection(
    val spannableString: SpannableString?,
    val scoreSection: String?
)
