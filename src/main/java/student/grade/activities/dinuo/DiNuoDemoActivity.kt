/*
 * Shows eight buttons that each open the route "/lesson/DiNuo/a" through ARouter with a bundle of
 * ENTER_TEXT, lessonId and moduleId. setupViews points every button at this activity's onClick.
 * onClick builds the bundle and picks the moduleId by matching the clicked view against each
 * button.
 */
package student.grade.activities.dinuo

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import lib.student.base.BaseStudentActivity
import student.grade.R

class DiNuoDemoActivity : BaseStudentActivity(), View.OnClickListener{

    override fun getLayoutID(): Int=R.layout.activity_dinuo

    override fun setupViews() {
        findViewById<Button>(R.id.btn_1).setOnClickListener(this)
        findViewById<Button>(R.id.btn_2).setOnClickListener(this)
        findViewById<Button>(R.id.btn_3).setOnClickListener(this)
        findViewById<Button>(R.id.btn_4).setOnClickListener(this)
        findViewById<Button>(R.id.btn_5).setOnClickListener(this)
        findViewById<Button>(R.id.btn_6).setOnClickListener(this)
        findViewById<Button>(R.id.btn_7).setOnClickListener(this)
        findViewById<Button>(R.id.btn_8).setOnClickListener(this)


    }

    override fun initialized() {

    }

    override fun onClick(v: View) {
        // Each click gets a new bundle with ENTER_TEXT 1 and lessonId 13; the branches below add
        // to these values or replace them.
        val bundle = Bundle()
        bundle.putInt("ENTER_TEXT", 1);
       bundle.putInt("lessonId",13)
        // Each branch compares the clicked view with a button found by id; View does not override
        // equals, so the match is by instance. Tapping btn_3, for example, sends moduleId 3 with
        // lessonId 13.
        when(v){
            findViewById<Button>(R.id.btn_1)->{
                bundle.putInt("moduleId",1)
                // navigation(this) starts the route using this activity as the context.
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_2)->{
                bundle.putInt("moduleId",2)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_3)->{
                bundle.putInt("moduleId",3)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_4)->{
                bundle.putInt("moduleId",4)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_5)->{
                bundle.putInt("moduleId",5)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_6)->{
                // Only btn_6 replaces the default lessonId, sending 14 with moduleId 6.
                bundle.putInt("lessonId",14)
                bundle.putInt("moduleId",6)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_7)->{
                bundle.putInt("moduleId",7)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            findViewById<Button>(R.id.btn_8)->{
                bundle.putInt("moduleId",8)
                ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation(this)
            }
            else -> null
        }

    }
}
