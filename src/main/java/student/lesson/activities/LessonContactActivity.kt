/*
 * A screen with three buttons that each open a read-along exercise screen for the same book:
 * words, sentences or dialogue. It reads the book id and title from its intent. A click passes the
 * id on to the chosen screen. Back, or any other view with this listener, closes the screen.
 */
package student.lesson.activities

import android.content.Intent
import android.view.View
import android.widget.TextView

import lib.common.base.v2.BaseActivity

import student.lesson.R
import student.lesson.improve.textbook.repeat.WordsRepeatActivity

/**
 * 教辅书目录：单词、句型、对话三种跟读练习
 */
class LessonContactActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays 0 when the launching intent has no "bookid" extra.
     */
    private var bookId = 0

    override fun getLayoutId(): Int = R.layout.sl_activity_lesson_contact

    override fun initData() {
        bookId = intent.getIntExtra("bookid", 0)
    }

    override fun initView() {
        // A missing "bookname" extra leaves the title empty.
        findViewById<TextView>(R.id.txt_title).text = intent.getStringExtra("bookname")
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener(this)
        findViewById<View>(R.id.btn_word).setOnClickListener(this)
        findViewById<View>(R.id.btn_sentence).setOnClickListener(this)
        findViewById<View>(R.id.btn_talk).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val target = when (v?.id) {
            R.id.btn_word -> WordsRepeatActivity::class.java
            R.id.btn_sentence -> LessonGenduActivity::class.java
            R.id.btn_talk -> LessonTalkActivity::class.java
            else -> {
                finish()
                // Returns so that no activity is started for back or an unknown view.
                return
            }
        }
        // The id is passed on under "Twobookid", a different key from the "bookid" this screen
        // reads.
        startActivity(Intent(this, target).putExtra("Twobookid", bookId))
    }
}
