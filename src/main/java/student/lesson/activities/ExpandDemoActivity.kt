/*
 * A demo screen whose four buttons each open MiddleExpandActivity with the same fixed bundle,
 * differing only in moduleId. setupViews registers this activity as the click listener for all
 * four buttons, and onClick picks the moduleId by comparing the clicked view with each button it
 * looks up.
 */
package student.lesson.activities

import android.os.Bundle
import android.view.View
import android.widget.Button

import lib.student.base.BaseStudentActivity

import student.lesson.R

class ExpandDemoActivity : BaseStudentActivity(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.activity_expand_demo

    override fun setupViews() {
        findViewById<Button>(R.id.btn_talk).setOnClickListener(this)
        findViewById<Button>(R.id.btn_role).setOnClickListener(this)
        findViewById<Button>(R.id.btn_read).setOnClickListener(this)
        findViewById<Button>(R.id.btn_speak).setOnClickListener(this)
    }

    override fun initialized() {
    }

    override fun onClick(v: View?) {
        // Every launch shares ENTER_TEXT 1, levelId 13, status 0 and practiceId 0. A click on
        // btn_read, for example, adds moduleId 5, and a view matching none of the four buttons
        // starts nothing.
        val bundle = Bundle()
        bundle.putInt("ENTER_TEXT", 1)
        bundle.putInt("levelId", 13)
        bundle.putInt("status", 0)
        bundle.putInt("practiceId", 0)
        if (v!! == findViewById<Button>(R.id.btn_talk)) {
            bundle.putInt("moduleId", 3)
            toActivity(MiddleExpandActivity::class.java, bundle)
        } else if (v == findViewById<Button>(R.id.btn_role)) {
            bundle.putInt("moduleId", 4)
            toActivity(MiddleExpandActivity::class.java, bundle)
        } else if (v == findViewById<Button>(R.id.btn_read)) {
            bundle.putInt("moduleId", 5)
            toActivity(MiddleExpandActivity::class.java, bundle)
        } else if (v == findViewById<Button>(R.id.btn_speak)) {
            bundle.putInt("moduleId", 6)
            toActivity(MiddleExpandActivity::class.java, bundle)
        }
    }
}
