/*
 * Shows a full-screen homework result dialog that plays a one-shot GIF and then reveals the result
 * details. The constructor inflates the layout, keeps the GIF view's drawable and registers the
 * dialog as its animation listener. updateData fills the texts and rewinds that GIF; when it ends,
 * onAnimationCompleted swaps the GIF for the details. changeGif plays a second GIF whose end is
 * reported as onNextClick(true). Taps and animation ends are only forwarded to the
 * OnActionListener, and the dialog never dismisses itself.
 */
package student.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ScrollView
import kotlinx.android.synthetic.main.sg_dialog_homework_result.*
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import student.grade.R
import student.lesson.beans.HomeworkresultBean

class HomeworkResultDialog(mContext: Activity) : Dialog(mContext), View.OnClickListener,
    AnimationListener {

    private var iv_ai_back1: ImageView
    private var gifImageView: GifImageView
    private var llHomeworkDetail: ScrollView
    private var gifDrawable: GifDrawable
    private var mAction: OnActionListener? = null



    /**
     * Runs when the GIF registered in init has played its single loop. It hides the animation,
     * shows the details scroll view and the back image, then lets the listener switch music.
     */
    override fun onAnimationCompleted(loopNumber: Int) {
        llHomeworkDetail.visibility = View.VISIBLE
        gifImageView.visibility = View.GONE
        iv_ai_back1.visibility = View.VISIBLE
        mAction?.onChangeMusic()

    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }


    /**
     * Hides the details again and replaces the GIF with another resource. The listener here is
     * attached to the newly set drawable, so the end of this animation is reported as
     * onNextClick(true).
     */
    fun changeGif() {
        llHomeworkDetail.visibility = View.GONE
        gifImageView.visibility = View.VISIBLE
        iv_ai_back1.visibility = View.GONE

        gifImageView.setImageResource(R.drawable.gif_homework_product_ai)
        var gifDrawable = gifImageView.drawable as GifDrawable
        gifDrawable!!.reset()
        gifDrawable!!.setLoopCount(1)
        gifDrawable!!.addAnimationListener {
            mAction?.onNextClick(true)

        }


    }

    /**
     * Fills the mastery rows from promptList, which must be non-null. A single entry goes into row
     * 0. Otherwise row 0 is hidden and entries 0, 1 and 2 fill rows 1 to 3, so with four entries
     * the fourth is dropped, and an empty list shows no row.
     */
    fun setChangeNumber(data: HomeworkresultBean) {
        //grasp

        if (data.promptList!!.size == 1) {
            tv_homework_ai_grasp_type0.text = data.promptList!![0].type
            tv_homework_ai_grasp_rate_0.setShowNum(data.promptList!![0].grasp, 0)
            tv_homework_ai_grasp_rate_0.setRunCount(100)
            tv_homework_ai_grasp_rate_0.startRun()
        } else {
            ll_grasp_0.visibility = View.GONE

            for (i in 0 until data.promptList!!.size) {
                when (i) {
                    0 -> {
                        ll_grasp_1.visibility = View.VISIBLE
                        tv_homework_ai_grasp_type1.text = data.promptList!![i].type
                        tv_homework_ai_grasp_rate_1.setShowNum(data.promptList!![i].grasp, 0)
                        tv_homework_ai_grasp_rate_1.setRunCount(100)
                        tv_homework_ai_grasp_rate_1.startRun()
                    }
                    1 -> {
                        ll_grasp_2.visibility = View.VISIBLE
                        tv_homework_ai_grasp_type2.text = data.promptList!![i].type
                        tv_homework_ai_grasp_rate_2.setShowNum(data.promptList!![i].grasp, 0)
                        tv_homework_ai_grasp_rate_2.setRunCount(100)
                        tv_homework_ai_grasp_rate_2.startRun()
                    }
                    2 -> {
                        ll_grasp_3.visibility = View.VISIBLE
                        tv_homework_ai_grasp_type3.text = data.promptList!![i].type
                        tv_homework_ai_grasp_rate_3.setShowNum(data.promptList!![i].grasp, 0)
                        tv_homework_ai_grasp_rate_3.setRunCount(100)
                        tv_homework_ai_grasp_rate_3.startRun()
                    }
                }
            }
        }
    }


    /**
     * Resets the GIF to play once and shows it in place of the details, then fills the texts.
     * moduleList must be non-null. Up to five module names are shown: the first label keeps its
     * layout visibility, and labels 2 to 5 are made visible as they are filled.
     */
    fun updateData(userName: String, workTitle: String, gradeName: String, data: HomeworkresultBean) {
        llHomeworkDetail.visibility = View.GONE
        gifImageView.visibility = View.VISIBLE
        iv_ai_back1.visibility = View.GONE

        gifDrawable!!.reset()
        gifDrawable!!.setLoopCount(1)

        tv_homework_ai_name.text = userName
        tv_homework_ai_grade.text = gradeName
        tv_homework_ai_title.text = workTitle

        tv_homework_ai_time.text = getTIme(data.userTime)
        tv_homework_ai_current.text = data.correctnessRate
        tv_ai_content.text = data.promptConstants

        for (i in 0 until data.moduleList!!.size) {
            when (i) {
                0 -> {
                    tv_module_name1.text = data.moduleList!![i].moduleName
                }
                1 -> {
                    tv_module_name2.text = data.moduleList!![i].moduleName
                    tv_module_name2.visibility = View.VISIBLE
                }
                2 -> {
                    tv_module_name3.text = data.moduleList!![i].moduleName
                    tv_module_name3.visibility = View.VISIBLE
                }
                3 -> {
                    tv_module_name4.text = data.moduleList!![i].moduleName
                    tv_module_name4.visibility = View.VISIBLE
                }
                4 -> {
                    tv_module_name5.text = data.moduleList!![i].moduleName
                    tv_module_name5.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Formats seconds as whole minutes plus the remaining seconds, dropping the minutes when under
     * one: 125 gives "2min5s" and 45 gives "45s".
     */
    private fun getTIme(userTime: Long): String {
        val time = userTime / 60
        val second = userTime % 60
        return if (time == 0L) {
            "$second" + "s"
        } else {
            "$time" + "min" + "$second" + "s"
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_ai_back_1 -> mAction?.onCloseClick()
            R.id.btn_ai_subject -> mAction?.onNextClick(false)
        }
    }


    /**
     * requestWindowFeature has to run before setContentView. The GIF drawable is read straight
     * from the inflated view, so the layout's image source must be a GifDrawable or the cast
     * throws.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sg_dialog_homework_result, null)
        iv_ai_back1 = view.findViewById(R.id.iv_ai_back_1)
        gifImageView = view.findViewById(R.id.ai_homework_gif)
        llHomeworkDetail = view.findViewById(R.id.ll_homework_detail)
        gifDrawable = gifImageView.drawable as GifDrawable

        gifDrawable!!.addAnimationListener(this)

        view.findViewById<View>(R.id.btn_ai_subject).setOnClickListener(this)
        iv_ai_back1.setOnClickListener(this)


        setContentView(view)
        // A transparent background and a window sized to the full display pixels make the inflated
        // layout the whole visible dialog.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window!!.attributes
        attributes.width = context.applicationContext.resources.displayMetrics.widthPixels
        attributes.height = context.applicationContext.resources.displayMetrics.heightPixels
        attributes.gravity = Gravity.CENTER
        window!!.attributes = attributes
        setCancelable(true)
    }


    /**
     * Receives onCloseClick from the back image and onNextClick(false) from the subject button. It
     * also receives onNextClick(true) when the changeGif animation ends, and onChangeMusic when
     * the result animation ends.
     */
    interface OnActionListener {
        fun onCloseClick()
        fun onNextClick(isJump: Boolean)
        fun onChangeMusic()

    }
}
