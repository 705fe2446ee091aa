/*
 * Bare screen that wires the same 1000-character cap and character filter onto a single EditText.
 * It is built directly on Activity instead of the student base class.
 */
package student.user.activities

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.widget.Button
import android.widget.EditText

import java.util.regex.Pattern

import student.user.R

class TestActivity: Activity() {

    private var mBtn: Button? = null
    // Rejects any input that contains characters outside letters, digits, CJK and common punctuation
    private val inputFilter = object : InputFilter {
        internal var pattern:Pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]");

        // The matcher scans the whole incoming sequence, not only the start..end range. Any single
        // match rejects the insertion by returning an empty string, while null accepts it as
        // typed.
        override fun filter(charSequence:CharSequence, start:Int, end:Int, spanned: Spanned, dstart:Int, dend:Int): CharSequence?{
            var matcher = pattern.matcher(charSequence);
            if(!matcher.find()){
                return null;
            }else{
                return "";
            }
        }
    }
    private lateinit var editText: EditText


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_test)

        editText = findViewById(R.id.editText)
        // The order of the filters matters: the length cap applies before the character check.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000),inputFilter)

    }
}
