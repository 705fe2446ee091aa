/*
 * Collects a name on a single input screen and forwards it to the grade step. Each keystroke
 * passes through a length cap and a character filter, then the text watcher re-checks whether the
 * next button should be enabled. Pressing next sends the text under "ENTER_TEXT" to
 * PerfectGradeActivity and closes this screen.
 */
package student.user.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import ib.common.base.StatusBarUtil

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_perfect_info.*

import lib.student.base.BaseStudentActivity

import student.user.R

class PerfectionInfoActivity : BaseStudentActivity(), View.OnClickListener {

    // Rejects any input that contains characters outside letters, digits, CJK and common punctuation
    private val inputFilter = object : InputFilter {
        var pattern: Pattern = Pattern.compile(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]"
        )

        // Returning null keeps the typed or pasted text unchanged, while returning an empty string
        // drops all of it. A paste with one disallowed character is therefore discarded whole, not
        // trimmed.
        override fun filter(
            charSequence: CharSequence,
            start: Int,
            end: Int,
            spanned: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher: Matcher = pattern.matcher(charSequence)
            if (!matcher.find()) {
                return null
            } else {
                return ""
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PerfectionInfoActivity::class.java)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_perfect_info
    }

    override fun initialized() {
    }

    override fun setupViews() {
        StatusBarUtil.setColorNoTranslucent(
            this,
            ContextCompat.getColor(this, R.color.background_app)
        )

        // The length filter runs first and caps the field at 1000 characters. The character filter
        // then sees only what the cap lets through.
        et_perfect_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000), inputFilter)

        btn_perfect_next.setOnClickListener(this)
        // The watcher calls updateConfirm on every change, so the button tracks the field. Before
        // the first edit, the button keeps whatever state the layout gives it.
        et_perfect_name.addTextChangedListener(NameTextWatcher())
    }

    private fun updateConfirm() {
        // Whitespace counts as content, so a single space enables the button.
        btn_perfect_next.isEnabled = !TextUtils.isEmpty(et_perfect_name.text.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_perfect_next -> {
                val bundle = Bundle()
                // PerfectGradeActivity reads the name from the "ENTER_TEXT" key. finish removes
                // this screen, so pressing back from the grade step does not return here.
                bundle.putString("ENTER_TEXT", et_perfect_name.text.toString())
                toActivity(PerfectGradeActivity::class.java, bundle)
                finish()
            }

            else -> {
            }
        }
    }

    inner class NameTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateConfirm()
        }
    }
}
