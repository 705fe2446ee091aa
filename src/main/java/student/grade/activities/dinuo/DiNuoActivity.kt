/*
 * Shows a title bar and two images with corners rounded by Glide. Tapping the first image opens
 * New_OneActivity with ENTER_TEXT 1, and tapping the second opens New_TwoActivity with ENTER_TEXT
 * 2. The back arrow closes the screen through the shared onClick.
 */
package student.grade.activities.dinuo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ib.common.base.StatusBarUtil
import lib.common.base.BaseActivity
import lib.common.utils.DensityUtil
import student.grade.R

class DiNuoActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(view: View?) {
        // Only the back arrow is routed here, because the images have their own listeners; a null
        // view matches no branch.
        when (view?.id) {
            R.id.iv_dub_exam_back -> {
                finish()
            }

        }
    }

    override fun getLayoutID(): Int = R.layout.dinuo_activity

    override fun setupViews() {

        // RoundedCorners takes a pixel radius, so DensityUtil.dp2px converts 3.0f first; both
        // images use the same radius.
        val imageRadii = DensityUtil.dp2px(this, 3.0f)
        /** 设置第一张图片  */

        val mImageView: ImageView = findViewById<ImageView>(R.id.New_GaiNian)
        Glide.with(this).load(R.drawable.img_book_1)
            .centerCrop()
            .transform(RoundedCorners(imageRadii))
            .into(mImageView);
        /** 设置第二张图片  */
        val mImageView2: ImageView = findViewById(R.id.Person_Image)
        Glide.with(this)
            .load(R.drawable.person_img)
            .centerCrop()
            .transform(RoundedCorners(imageRadii))
            .into(mImageView2);

        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tv_dub_exam_title).let {
            it.text = "机构名称"
        }
        findViewById<ImageView>(R.id.iv_dub_exam_back).let {
            //设置监听点击事件
            it.setOnClickListener(this)
        }

        findViewById<ImageView>(R.id.New_GaiNian).let {

            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()
                    // Each tap builds a fresh Bundle with the same ENTER_TEXT key: 1 here, and 2
                    // for the second image.
                    bundle.putInt("ENTER_TEXT", 1)
                    toActivity(New_OneActivity::class.java, bundle)
                }
            })
        }

        findViewById<ImageView>(R.id.Person_Image).let {

            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()
                    bundle.putInt("ENTER_TEXT", 2)
                    toActivity(New_TwoActivity::class.java, bundle)
                }
            })
        }
    }

    override fun initialized() {
    }
}
