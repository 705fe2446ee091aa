/*
 * Screen that only sets the AI homework layout as its content and holds no state or logic of its
 * own.
 */
package student.lesson.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import student.lesson.R

class AiHomeworkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_homework)
    }
}
