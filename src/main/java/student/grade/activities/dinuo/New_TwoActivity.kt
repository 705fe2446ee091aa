/*
 * Shows a header photo with rounded corners and a list of eight unit titles, and tapping any row
 * opens DiNuo_PersonActivity with fixed extras. setupViews binds the list first, loads the photo
 * through Glide, makes the status bar transparent, then fills fruitList and wraps it in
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

class New_TwoActivity : BaseStudentActivity(),
    AdapterView.OnItemClickListener {
    lateinit var listview:ListView


    private val fruitList = ArrayList<Fruit>()
    override fun setupViews() {
      // listview is lateinit and is assigned first here, before the click listener and adapter are
      // attached to it.
      listview=findViewById(R.id.newTwo_list)
        val imageView=findViewById<ImageView>(R.id.twoperson_img)
        Glide.with(this)
            .load(R.drawable.person_img)
            .centerCrop()
            .transform(RoundedCorners(5))
            .into(imageView)                 //圆角图片
        StatusBarUtil.transparentStatusBar(this)
        listview.setOnItemClickListener(this)
        // fruitList is only appended to, so it has to be filled before the adapter is created;
        // another setupViews call would duplicate the eight rows.
        initFruits()
        val adapter =
            DiNuodataAdapter(this, R.layout.fruit_item, fruitList)
        listview.setAdapter(adapter)
        findViewById<ImageView>(R.id.dinuo_back2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()

            }
        })
    }

    override fun getLayoutID(): Int {
        return R.layout.dinuo_twoactivity
    }

    override fun initialized() {

    }
    private fun initFruits() {
        fruitList.add(Fruit("Unit 1 My school",0))
        fruitList.add(Fruit("Unit 2 What time is it ?",0))
        fruitList.add(Fruit("Unit 3 Weather",0))
        fruitList.add(Fruit("Recycle 1",0))
        fruitList.add(Fruit("Unit 4 At the farm",0))
        // Only "Unit 5 My clothes" carries an image resource; every other row passes 0.
        fruitList.add(Fruit("Unit 5 My clothes", R.drawable.demo_image12))
        fruitList.add(Fruit("Unit 6 Shopping",0))
        fruitList.add(Fruit("Recycle 2",0))




    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position and id are not read, so every row sends ENTER_TEXT 2 and lessonId 5.
        val answer=Bundle()
        answer.putInt("ENTER_TEXT",2)
        answer.putInt("lessonId",5)

        toActivity(DiNuo_PersonActivity::class.java, answer)
    }

}
