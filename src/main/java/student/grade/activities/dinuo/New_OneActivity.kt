/*
 * Shows a screen with a rounded-corner header image and a list of twelve lesson titles, and
 * tapping any row opens DiNuo_XinGaiNianActivity. setupViews loads the image through Glide, makes
 * the status bar transparent, fills fruitList through initFruits and only then hands the list to
 * DiNuodataAdapter. The back image finishes the activity.
 */
package student.grade.activities.dinuo

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import ib.common.base.StatusBarUtil

import lib.student.base.BaseStudentActivity

import student.grade.R
import student.grade.adapters.dinuo.DiNuodataAdapter
import student.grade.beans.Fruit

class New_OneActivity : BaseStudentActivity(),
    AdapterView.OnItemClickListener {
    private val fruitList = ArrayList<Fruit>()
     /**
      * lateinit, so it must be assigned in setupViews before any use; the item-click listener is
      * registered right after that assignment, which keeps onItemClick from running on an unset
      * field.
      */
     lateinit  var listview:ListView

    override fun getLayoutID(): Int {
        return R.layout.dinuo_newactivity
    }

    override fun setupViews() {
        val imageView=findViewById<ImageView>(R.id.newOne_img)
        Glide.with(this)
            .load(R.drawable.img_book_1)
            .centerCrop()
            .transform(RoundedCorners(5))
            .into(imageView)
        StatusBarUtil.transparentStatusBar(this)
     listview=findViewById(R.id.newOne_list)
        listview.setOnItemClickListener(this)
        // fruitList is only ever appended to, so it must be filled before DiNuodataAdapter is
        // built; calling setupViews a second time would add all twelve titles again.
        initFruits()
        val adapter =
            DiNuodataAdapter(this, R.layout.fruit_item, fruitList)
        listview.setAdapter(adapter)
        findViewById<ImageView>(R.id.dinuo_back1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()

            }
        })
    }


    override fun initialized() {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listview.getItemAtPosition(position)

        // The extras are constants, ENTER_TEXT 1 and lessonId 13, so tapping row 0 or row 11 opens
        // the next screen with the same values.
        val answer=Bundle()
        answer.putInt("ENTER_TEXT",1)
        answer.putInt("lessonId",13)
        toActivity(DiNuo_XinGaiNianActivity::class.java, answer)
    }


    /**
     * Each Fruit pairs a title with an image resource; every row passes 0 except "13-14 A new
     * dress", which gets demo_image12.
     */
    private fun initFruits() {
        fruitList.add(Fruit("1-2 Excuse me！",0))
        fruitList.add(Fruit("3-4 Sorry, sir.",0))
        fruitList.add(Fruit("5-6 Nice to meet you.",0))
        fruitList.add(Fruit("7-8 Are you a teacher?",0))
        fruitList.add(Fruit("9-10 How are you today?",0))
        fruitList.add(Fruit("11-12 Is this your shirt?",0))
        fruitList.add(Fruit("13-14 A new dress", R.drawable.demo_image12))
        fruitList.add(Fruit("15-16  Your passports, please.",0))
        fruitList.add(Fruit("17-18 How do you do?",0))
        fruitList.add(Fruit("19-20 Tired and thirsty",0))
        fruitList.add(Fruit("21-22 Which book?",0))
        fruitList.add(Fruit("23-24 Which glasses?",0))



    }


}
