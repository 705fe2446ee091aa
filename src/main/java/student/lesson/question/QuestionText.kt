/*
 * Text helpers for question content. "@" and "£" are each swapped for exactly one character, so
 * text length and indexes stay the same between raw content, displayed text and scoring results.
 * The extension functions carry @JvmName so they don't clash on the JVM with the plain function of
 * the same name and parameter.
 */
@file:JvmName("QuestionText")

package student.lesson.question

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import lib.voice.lanvatia.result.Details
import lib.voice.lanvatia.utils.LanvatiaHelper

/*
 * 题目文本的处理。内容中 "@" 分隔行，"£" 成对标出需要突出的部分；
 * 两种符号都按一个字符换一个字符处理，评测返回的下标与显示文本保持对齐。
 */

private const val HIGHLIGHT = '£'

/**
 * 正确答案提示：同一空的多个可接受答案以 "@" 分隔，显示为 “或”；
 * isMultiBlank 时逗号分隔的各空依次编号
 */
@JvmName("rightAnswerTipsOf")
fun String?.rightAnswerTips(isMultiBlank: Boolean = false): String {
    // Null or empty input gives "" in both modes.
    if (this.isNullOrEmpty()) return ""
    if (!isMultiBlank) return replace("@", "或")
    // Example: "cat@dog,run" gives "1. cat或dog  2. run". Each part is trimmed before numbering,
    // and the parts are joined with two spaces.
    return split(",").mapIndexed { index, blank -> "${index + 1}. ${blank.trim().replace("@", "或")}" }
        .joinToString("  ")
}

fun rightAnswerTips(answer: String?, isMultiBlank: Boolean = false): String = answer.rightAnswerTips(isMultiBlank)

/**
 * "£" 换成空格，成对 "£" 之间的文字加粗并着色
 */
@JvmName("handleSpecialSymbolToSpanOf")
fun String?.handleSpecialSymbolToSpan(): SpannableString {
    val text = this ?: ""
    // The replacement is one character for one, so positions found in text are also valid in span.
    val span = SpannableString(text.replace(HIGHLIGHT, ' '))
    var start = text.indexOf(HIGHLIGHT)
    while (start != -1) {
        val end = text.indexOf(HIGHLIGHT, start + 1)
        if (end == -1) break
        // Example: "a £big£ cat" has markers at 2 and 6, so [3,6) ("big") is styled. A single
        // leftover "£" with no partner only turns into a space.
        span.setSpan(StyleSpan(Typeface.BOLD), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(Color.parseColor("#2EA2FE")), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Searching resumes after the closing marker, so markers pair off in order: 1st with 2nd,
        // 3rd with 4th.
        start = text.indexOf(HIGHLIGHT, end + 1)
    }
    return span
}

fun handleSpecialSymbolToSpan(text: String?): SpannableString = text.handleSpecialSymbolToSpan()

/**
 * 评测用的纯文本：分行符 "@" 与 "£" 换成空格
 */
@JvmName("handleContentOf")
fun String?.handleContent(): String = this?.replace('@', ' ')?.replace(HIGHLIGHT, ' ') ?: ""

fun handleContent(text: String?): String = text.handleContent()

/**
 * 送评测引擎前的文本规范化
 */
fun getChivoxScoreContent(content: String?): String = LanvatiaHelper.getLanvatiaScoreContent(content)

/**
 * 分数文本转整数（可带小数），无法解析时为 0
 */
@JvmName("formatScoreOf")
fun String?.formatScore(): Int = this?.trim()?.toFloatOrNull()?.toInt() ?: 0

/**
 * Example: " 85.6 " gives 85, because toInt drops the fraction. "abc", "" and null all give 0.
 */
fun formatScore(score: String?): Int = score.formatScore()

/**
 * 按评测结果把得分低的单词标红
 */
fun generateWrongAnswerSpan(content: String?, details: List<Details>?): SpannableString {
    // Indexes in details must refer to this same text, which is why handleContent keeps the length
    // unchanged.
    val span = SpannableString(content ?: "")
    details?.forEach {
        // endindex is inclusive, hence the +1; it is capped at the text length so a too-large
        // index cannot break setSpan. Example: begin 4, end 7 on a 20-char text marks [4,8).
        val end = (it.endindex + 1).coerceAtMost(span.length)
        // Only words scoring below 50 are marked. A negative start, or a start at or past the end,
        // is skipped.
        if (it.score < 50 && it.beginindex in 0 until end) {
            span.setSpan(ForegroundColorSpan(Color.parseColor("#E72C27")), it.beginindex, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
    return span
}
