/*
 * An InputFilter that rejects an entire insertion when it contains any character outside the
 * allowed set.
 */
package student.lesson.assister

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Matcher
import java.util.regex.Pattern

class LevelUnlockInputFilter : InputFilter {
    //匹配汉字、字母、数字和常用标点以外的字符
    var pattern: Pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+\'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]")
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val match: Matcher = pattern.matcher(source)
        // The whole source is searched. Returning null keeps the insertion as typed, and returning
        // an empty string drops all of it, even if only one character matched.
        return if (!match.find()) null else ""
    }

}
