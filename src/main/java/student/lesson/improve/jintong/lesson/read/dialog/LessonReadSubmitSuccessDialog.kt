/*
 * Shows a bottom sheet after a reading is submitted, with the coins earned and a one-to-three star
 * image. newInstance stores the coin and star counts in the fragment arguments, turning null into
 * 0, and onCreateView reads them back. However the sheet is dismissed, it sets RESULT_OK on the
 * host activity with the star count under the extra key "startNum", then finishes that activity.
 */
package student.lesson.improve.jintong.lesson.read.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import student.lesson.R

class LessonReadSubmitSuccessDialog : BottomSheetDialogFragment() {

    private var mRoot: View?=null
    /**
     * Kept as a field because onDismiss needs the star count after onCreateView has read it.
     */
    private var starNum=0

    companion object {

        fun newInstance(coin: Int?,starNum:Int?): LessonReadSubmitSuccessDialog {
            val fragment = LessonReadSubmitSuccessDialog()
            val args = Bundle()
            args.putInt("coin", coin?:0)
            args.putInt("starNum",starNum?:0)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A reused root is detached from its old parent before being returned again.
        if (mRoot != null) {
            val parent: ViewGroup? = mRoot?.getParent() as ViewGroup?
            if(parent!=null){
                parent.removeView(mRoot)
            }
        } else {
            mRoot = inflater.inflate(
                R.layout.sl_dialog_jintong_lesson_read_finish,
                container
            )
        }

        val quxueCoin = this.arguments?.getInt("coin")?:0
        starNum = this.arguments?.getInt("starNum")?:0
        // The coin text is set and shown only for a positive amount. Zero or a negative amount
        // leaves txt_quxue_coin as the layout defines it.
        if(quxueCoin>0){
            mRoot?.findViewById<TextView>(R.id.txt_quxue_coin)?.run {
                text = "+$quxueCoin"
                visibility = View.VISIBLE
            }
        }

        val imgStar=mRoot?.findViewById<ImageView>(R.id.img_star)

        // Only 1, 2 or 3 map to an image. Any other count, for example 0 or 4, gives 0, and then
        // no image is loaded.
        val imgRes=when(starNum){
            1->R.mipmap.sl_jintong_lesson_read_finish_star_1
            2->R.mipmap.sl_jintong_lesson_read_finish_star_2
            3->R.mipmap.sl_jintong_lesson_read_finish_star_3
            else->0
        }
        if(imgRes!=0){
            Glide.with(this)
                .load(imgRes)
                .into(object :DrawableImageViewTarget(imgStar){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // If the image decodes as a GifDrawable, it plays once instead of looping.
                        if(resource is GifDrawable){
                            resource.setLoopCount(1)
                        }
                        super.onResourceReady(resource, transition)
                    }
                })
      }

        // The finish button only dismisses the sheet. The result is set and the activity is closed
        // in onDismiss.
        mRoot?.findViewById<TextView>(R.id.txt_finish)?.setOnClickListener {
            dismiss()
        }

        return mRoot
    }

    /**
     * setResult has to run before finish for the result to reach the caller. The star count is
     * sent even when it is outside 1 to 3.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        with(activity) {
            if (this != null) {
                val intent = Intent().apply {
                    putExtra("startNum", starNum)
                }
                setResult(Activity.RESULT_OK, intent)
            }
        }
        activity?.finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val parent = (view?.parent) as View
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog=super.onCreateDialog(savedInstanceState)
        // Only outside touches are blocked from closing the sheet.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

}
