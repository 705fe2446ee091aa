/*
 * Rejects typed or pasted text that contains any character outside an allowed set by returning an
 * empty replacement, and keeps all other text unchanged.
 */
package student.user.activities

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class UserPerfectInputFilter : InputFilter {

    var pattern: Pattern? = null

    init {
        val patternStr = "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜\ufe41\ufe42｀．]"
        pattern = Pattern.compile(patternStr)
    }

    // null keeps the typed text, "" drops it when it contains a disallowed character
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        // The search runs over the whole source, not only start..end, and one disallowed character
        // discards the entire inserted chunk.
        val matcher = pattern!!.matcher(source)
        if (!matcher.find()) {
            return null
        }
        return ""
    }
}
