/*
 * Custom frame view for one learning-task row whose look depends on the task status. The
 * constructor inflates a base layout, and initViewStatus picks one of four stub layouts, inflating
 * it on first use and caching it. Each call hides the previously shown status view, fills the
 * chosen one with the task's coin and name, sets the row click, then shows it.
 */
package student.grade.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import lib.student.beans.IndexStyle1BaseLearnTask

import student.grade.R
import student.grade.utils.toast

/*
* 任务情况
* status=0待解锁
* status=1进行中
* status=2已完成
* status=3暂无练习
* */
class IndexStyle1TaskView : FrameLayout {

    private lateinit var llParent: LinearLayout
    /**
     * These cache the stub views after their first inflate. An inflated ViewStub leaves the
     * hierarchy, so later calls reuse these fields instead of looking the stub up again.
     */
    private var lockView: View? = null
    private var startView: View? = null
    private var completeView: View? = null
    private var noTaskView: View? = null
    private var ivTask: ImageView? = null
    /**
     * This is the status view shown now; the next initViewStatus call hides it first.
     */
    private var view: View? = null


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.index_task_layout, this)
        llParent = inflate.findViewById(R.id.ll_parent)
    }

    /**
     * 按任务状态显示对应的视图
     * */
    fun initViewStatus(item: IndexStyle1BaseLearnTask, listener: OnClickListener) {
        view?.isVisible = false
        // A status outside 0 to 3 matches no branch. The previous view then stays in `view` and is
        // shown again with this item's text and the old click listener.
        when (item.status) {
            0 -> { // 0待解锁
                if (lockView == null) {
                    lockView = findViewById<ViewStub>(R.id.view_lock_task).inflate()
                }
                view = lockView ?: return
                // Locked and empty tasks only show a toast, while statuses 1 and 2 use the
                // caller's listener.
                llParent.setOnClickListener { "待解锁".toast() }
            }
            1 -> { //进行中
                if (startView == null) {
                    startView = findViewById<ViewStub>(R.id.view_start_task).inflate()
                }
                view = startView ?: return
                llParent.setOnClickListener(listener)
            }
            2 -> { //已完成
                if (completeView == null) {
                    completeView = findViewById<ViewStub>(R.id.view_complete_task).inflate()
                }
                view = completeView ?: return
                llParent.setOnClickListener(listener)
            }
            3 -> { //暂无练习
                if (noTaskView == null) {
                    noTaskView = findViewById<ViewStub>(R.id.view_no_task).inflate()
                }
                view = noTaskView ?: return
                llParent.setOnClickListener { "暂无练习".toast() }
            }
        }
        view?.apply {
            val tvCongs = findViewById<TextView>(R.id.tv_gold_congs)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            // A coin of 5 shows "+5". The safe calls skip a status layout that lacks these ids.
            tvCongs?.text = "+${item.coin}"
            tvTitle?.text = item.name

        }
        view?.isVisible = true


    }
}
