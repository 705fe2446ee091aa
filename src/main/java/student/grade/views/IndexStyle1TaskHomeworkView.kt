/*
 * Shows one of several homework-state panels inside index_task_homework_layout, chosen by the
 * task's homeworkStatus. Each panel is a ViewStub that is inflated on first use and cached in its
 * own field, because a ViewStub can only be inflated once. The field view remembers which panel is
 * showing, so the next initViewStatus call can hide it before showing another.
 */
package student.grade.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import lib.student.beans.IndexStyle1BaseLearnTask

import student.grade.R

class IndexStyle1TaskHomeworkView: FrameLayout {//特殊的作业case
    private var view: View? = null
    private lateinit var llParent: LinearLayout
    private var waitingView: View? = null
    private var startView: View? = null
    private var seeView: View? = null
    private var noSubmitView: View? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int): super(context,attrs,defStyleAttr){
        init(context)
    }

    private fun init(context: Context){
        LayoutInflater.from(context).inflate(R.layout.index_task_homework_layout, this)
        llParent = findViewById(R.id.ll_parent)
    }

    fun initViewStatus(item : IndexStyle1BaseLearnTask, listener: View.OnClickListener){
        // Hide whichever panel the previous call showed.
        view?.isVisible = false
        when(item.homework.homeworkStatus){
            // Statuses 0 and 1 share the start panel.
            0,1->{//开始作业
                if (startView == null) {
                    startView = findViewById<ViewStub>(R.id.view_start_homework).inflate()
                }
                view = startView ?: return
                val tvGoldCong = view?.findViewById<TextView>(R.id.tv_gold_congs)
                // The coin reward is shown with a plus sign, so coin 5 reads "+5".
                tvGoldCong?.text = "+${item.coin}"
            }
            2->{//未批改
                if (waitingView == null) {
                    waitingView = findViewById<ViewStub>(R.id.view_Waiting_homework).inflate()
                }
                view = waitingView ?: return
                val tvGoldCong = view?.findViewById<TextView>(R.id.tv_gold_congs)
                tvGoldCong?.text = "+${item.coin}"
            }
            3->{//已批改
                if (seeView == null) {
                    seeView = findViewById<ViewStub>(R.id.view_see_homework).inflate()
                }
                view = seeView ?: return
                val tvGoldCong = view?.findViewById<TextView>(R.id.tv_gold_congs)
                tvGoldCong?.text = "+${item.coin}"
            }
            4->{//不需提交
                if (noSubmitView == null) {
                    noSubmitView = findViewById<ViewStub>(R.id.view_no_submit).inflate()
                }
                // This panel shows no coin text.
                view = noSubmitView ?: return
            }
        }
        // For a status outside 0–4 no branch runs, so view still holds the previous panel and it
        // is made visible again.
        view?.isVisible = true
        // Clicks on the row go to the caller's listener, whichever panel is showing.
        llParent.setOnClickListener(listener)
    }
}
