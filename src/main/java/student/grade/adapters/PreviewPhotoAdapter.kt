/*
 * Pages through image paths in a ViewPager, creating one plain ImageView per page and loading
 * data[position] into it through LoadTool. setData must run before the pager calls getCount, since
 * data is lateinit and reading it earlier throws.
 */
package student.grade.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import lib.common.utils.LoadTool

class PreviewPhotoAdapter(val mContent: Context) : PagerAdapter(){
    private lateinit var  data :ArrayList<String>


    fun setData(data: ArrayList<String>) {
        this.data = data
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * instantiateItem returns the ImageView itself as the page key, so a page matches its key by
     * equality.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(mContent)

        LoadTool.loadPicture(mContent,data[position],image)
        container.addView(image)
        return image
    }

    /**
     * Removes the same ImageView that instantiateItem added.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

}
