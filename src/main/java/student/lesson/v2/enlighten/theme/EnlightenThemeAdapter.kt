/*
 * Renders each theme as a card with four fixed lesson slots, filled from the first four entries of
 * its module array. convert first forces the item to the adapter's width, then fills each slot:
 * image, name background tint, status icon, name text and card colour. Each of these depends on
 * whether the slot's module exists and is unlocked. A slot with no module gets the same look as a
 * locked one, except that its name text is null. setDrawableTint and getStatusResId hold the
 * shared rules for tinting and for picking the icon.
 */
package student.lesson.v2.enlighten.theme

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.lesson.R
import student.lesson.beans.ModuleItem
import student.lesson.beans.UnitOrThemeItem
import android.widget.ImageView

/**
 * The themes are copied into a mutable list for the adapter's data, and itemWidth is applied to
 * every item view when it is bound.
 */
class EnlightenThemeAdapter(themes: List<UnitOrThemeItem>, val itemWidth: Int) :
    BaseQuickAdapter<UnitOrThemeItem, BaseViewHolder>(R.layout.sl_item_enlighten_theme_recycler, themes.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: UnitOrThemeItem) {
        // Used only to hide the connector line on the outer side of the first and last cards.
        val layoutPosition = holder.layoutPosition

        // Set on every bind, so each card takes itemWidth whatever width its layout declares.
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams

        val moduleArr = item.moduleArr
        // A null module array counts as zero, so all four slots are empty. Entries past the fourth
        // are never shown. For example, a size-2 array fills lesson1 and lesson2 and leaves
        // lesson3 and lesson4 null.
        val moduleCount = moduleArr?.size ?: 0
        val lesson1 = if (moduleCount > 0) moduleArr?.get(0) else null
        val lesson2 = if (moduleCount > 1) moduleArr?.get(1) else null
        val lesson3 = if (moduleCount > 2) moduleArr?.get(2) else null
        val lesson4 = if (moduleCount > 3) moduleArr?.get(3) else null

        ImageLoader.loadCornerImage(context, holder.getView(R.id.img_lesson_one), lesson1?.sectionImg, 13f)
        ImageLoader.loadCornerImage(context, holder.getView(R.id.img_lesson_two), lesson2?.sectionImg, 13f)
        ImageLoader.loadCornerImage(context, holder.getView(R.id.img_lesson_three), lesson3?.sectionImg, 13f)
        ImageLoader.loadCornerImage(context, holder.getView(R.id.img_lesson_four), lesson4?.sectionImg, 13f)

        val imageBgOne = holder.getView<ImageView>(R.id.img_lesson_name_one_bg)
        val imageBgTwo = holder.getView<ImageView>(R.id.img_lesson_name_two_bg)
        val imageBgThree = holder.getView<ImageView>(R.id.img_lesson_name_three_bg)
        val imageBgFour = holder.getView<ImageView>(R.id.img_lesson_name_four_bg)

        // Unlocked slots get their own colour. Locked or missing slots pass TRANSPARENT, which
        // setDrawableTint treats as a marker rather than a colour to apply.
        setDrawableTint(imageBgOne.drawable, if (lesson1!=null && lesson1.isModuleUnLock) Color.parseColor("#3DC888") else Color.TRANSPARENT)
        setDrawableTint(imageBgTwo.drawable, if (lesson2!=null && lesson2.isModuleUnLock) Color.parseColor("#FE7B9A") else Color.TRANSPARENT)
        setDrawableTint(imageBgThree.drawable, if (lesson3!=null && lesson3.isModuleUnLock) Color.parseColor("#6CBCF4") else Color.TRANSPARENT)
        setDrawableTint(imageBgFour.drawable, if (lesson4!=null && lesson4.isModuleUnLock) Color.parseColor("#8F83ED") else Color.TRANSPARENT)

        // The left line is hidden at position 0 and the right line at data.size - 1. With three
        // themes, position 2 hides only its right line; a single theme hides both.
        holder.setText(R.id.txt_theme_name, "${item.lessonTitle} ${item.lessonName}")
            .setImageResource(R.id.img_lesson_one_status, getStatusResId(lesson1))
            .setImageResource(R.id.img_lesson_two_status, getStatusResId(lesson2))
            .setImageResource(R.id.img_lesson_three_status, getStatusResId(lesson3))
            .setImageResource(R.id.img_lesson_four_status, getStatusResId(lesson4))
            .setGone(R.id.img_line_left, layoutPosition == 0)
            .setGone(R.id.img_line_right, layoutPosition == data.size - 1)
            .setText(R.id.txt_lesson_name_one, lesson1?.sectionName)
            .setText(R.id.txt_lesson_name_two, lesson2?.sectionName)
            .setText(R.id.txt_lesson_name_three, lesson3?.sectionName)
            .setText(R.id.txt_lesson_name_four, lesson4?.sectionName)

        // An unlocked slot gets its own colour, while locked and missing slots share one neutral
        // colour.
        holder.getView<CardView>(R.id.layout_lesson_one).setCardBackgroundColor(Color.parseColor(if (lesson1!=null  &&lesson1.isModuleUnLock) "#ff64f0af" else "#E3E9F0"))
        holder.getView<CardView>(R.id.layout_lesson_two).setCardBackgroundColor(Color.parseColor(if (lesson2!=null && lesson2.isModuleUnLock) "#ffffa1b7" else "#E3E9F0"))
        holder.getView<CardView>(R.id.layout_lesson_three).setCardBackgroundColor(Color.parseColor(if (lesson3!=null && lesson3.isModuleUnLock) "#A9DBFF" else "#E3E9F0"))
        holder.getView<CardView>(R.id.layout_lesson_four).setCardBackgroundColor(Color.parseColor(if (lesson4!=null && lesson4.isModuleUnLock) "#BEB6FF" else "#E3E9F0"))
    }

    /**
     * A null drawable is ignored. A TRANSPARENT colour means no slot colour: on API 21 and above
     * the tint list is cleared, so the drawable keeps its own colours. Below 21 a fixed fallback
     * colour is applied with SRC_IN instead.
     */
    private fun setDrawableTint(drawable: Drawable?, color: Int) {
        drawable ?: return
        if (Build.VERSION.SDK_INT >= 21) {
            drawable.setTintList(if(color == Color.TRANSPARENT)null else ColorStateList.valueOf(color))
        } else {
            drawable.setColorFilter(
                if(color == Color.TRANSPARENT) Color.parseColor("#B9C5D3") else color,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * isDoing is checked first, so a module that is both in progress and unlocked shows the doing
     * icon. A null lesson falls through to the lock icon.
     */
    private fun getStatusResId(lesson: ModuleItem?) =
        if (lesson?.isDoing == true) R.mipmap.sl_enlighten_lesson_status_doing
        else if (lesson?.isModuleUnLock == true) R.mipmap.sl_enlighten_lesson_status_unlock
        else R.mipmap.sl_enlighten_lesson_status_lock

}
