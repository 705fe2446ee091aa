/*
 * An input filter that rejects a whole insertion when it contains any character outside an allowed
 * set.
 */
package student.user.activities

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

class AccountLoginInputFilter : InputFilter {

    /**
     * The leading ^ makes this a negated character class, so find() matches any single character
     * that is not listed.
     */
    var pattern: Pattern = Pattern.compile(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+\'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]")


    // 输入中含有不允许的字符时整段丢弃
    override fun filter(charSequence: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): CharSequence? {

        val matcher = pattern.matcher(charSequence)
        // Returning null keeps the inserted text as it is, and returning "" drops all of it. The
        // whole source is tested, not only the range from start to end.
        return if (!matcher.find()) {
            null
        } else {
            ""
        }

    }

}
