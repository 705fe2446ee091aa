/*
 * Shows a swipeable preview of the image paths passed under "ENTER_DATA", lets the user delete the
 * page in view, and returns what is left. verifyExtras fills pathList and binds the adapter. The
 * page listener keeps currentPosition and the "n/total" title in step. onDelete edits the list and
 * rebinds the adapter, and finish hands pathList back as the result.
 */
package student.grade.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import lib.student.base.BaseStudentActivity
import student.grade.R
import student.grade.adapters.PreviewPhotoAdapter

@Route(path = "/grade/image/preview")
class PreviewUploadPhotoActivity : BaseStudentActivity() {

    private var mAdapter: PreviewPhotoAdapter? = null
    private var currentPosition: Int = 0
    /**
     * The adapter, the title counter, onDelete and the result intent all use this one list.
     */
    private var pathList: ArrayList<String> = ArrayList()

    override fun getLayoutID(): Int = R.layout.activity_preview_upload_photo
    override fun setupViews() {

    }

    override fun verifyExtras(): Boolean {
        mAdapter = PreviewPhotoAdapter(this@PreviewUploadPhotoActivity)
        val extras = intent?.extras
        if(extras != null && extras.containsKey("ENTER_DATA")){
            val data = extras.getStringArrayList("ENTER_DATA")!!
            for (i in 0 until data.size) {
                // Empty strings are skipped, so only non-empty paths reach the pager.
                if (data[i].length > 0) {
                    pathList!!.add(data[i])
                }
            }
            notifyData()
            return data.size > 0
        }
        return false
    }

    override fun initialized() {
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Scroll callbacks keep this index, which tells onDelete the page in view; at
                // index 2 of five paths the title reads 3/5.
                currentPosition = position
                findViewById<TextView>(R.id.tvTopTitle).setText((position + 1).toString() + "/" + pathList!!.size)
            }

            override fun onPageSelected(i: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }

    override fun finish() {
        val intent = Intent()
        // Every exit through finish, including the one in onDelete, returns RESULT_OK with the
        // current list, which may be empty.
        intent.putStringArrayListExtra("ENTER_DATA", pathList)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    fun onDelete(view: View) {
        pathList!!.removeAt(currentPosition)
        // Deleting the last path closes the screen instead of showing an empty pager.
        if (pathList!!.size == 0) {
            finish()
        } else {
            notifyData()
        }
    }

    private fun notifyData() {
        mAdapter?.setData(pathList!!)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Setting the adapter again makes the ViewPager rebuild its pages from the edited list.
        viewPager.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }
}
