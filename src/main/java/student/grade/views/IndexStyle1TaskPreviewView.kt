/*
 * Follows the homework view's pattern for preview tasks: item.status picks a lazily inflated
 * ViewStub panel, the previous panel is hidden first, and the chosen one is shown at the end.
 * Unlike the homework view, each branch sets the row's click handler itself. Locked and no-preview
 * tasks answer a tap with a toast message, while the start and complete states pass the tap to the
 * caller's listener.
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
import student.grade.utils.toast

class IndexStyle1TaskPreviewView : FrameLayout {
    private var view: View? = null
    private lateinit var llParent: LinearLayout
    private var lockView: View? = null
    private var startView: View? = null
    private var completeView : View? = null
    private var noPreView: View? = null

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
        LayoutInflater.from(context).inflate(R.layout.index_task_preview_layout, this)
        llParent = findViewById(R.id.ll_parent)
    }

    fun initViewStatus(item : IndexStyle1BaseLearnTask,listener: View.OnClickListener){
        // Hide the panel from the previous call; each stub is inflated at most once and then
        // reused from its field.
        view?.isVisible = false
        when(item.status){
            0->{//未解锁
                if (lockView == null) {
                    lockView = findViewById<ViewStub>(R.id.view_lock_preview).inflate()
                }
                view = lockView ?: return
                val tvGoldCong = view?.findViewById<TextView>(R.id.tv_gold_congs)
                // Locked tasks still show the coin reward, for example "+5" for coin 5.
                tvGoldCong?.text = "+${item.coin}"
                // Tapping a locked task only shows a toast through the toast() extension; the
                // caller's listener is not attached.
                llParent.setOnClickListener { "待解锁".toast() }
            }
            1->{//开始预习
                if (startView == null) {
                    startView = findViewById<ViewStub>(R.id.view_start_preview).inflate()
                }
                view = startView ?: return
                val tvGoldCong = view?.findViewById<TextView>(R.id.tv_gold_congs)
                tvGoldCong?.text = "+${item.coin}"
                llParent.setOnClickListener(listener)
            }
            2->{//完成预习
                if (completeView == null) {
                    completeView = findViewById<ViewStub>(R.id.view_complete_preview).inflate()
                }
                view = completeView ?: return
                val tvGoldCong = view?.findViewById<TextView>(R.id.tv_gold_congs)
                tvGoldCong?.text = "+${item.coin}"
                llParent.setOnClickListener(listener)
            }
            3->{//无预习
                if (noPreView == null) {
                    noPreView = findViewById<ViewStub>(R.id.view_no_preview).inflate()
                }
                view = noPreView ?: return
                // This state shows no coin text, and a tap only shows a toast.
                llParent.setOnClickListener { "无预习".toast() }
            }
        }
        // For a status outside 0–3 no branch runs, so the previous panel and the previous click
        // handler both stay in place.
        view?.isVisible = true
    }
}
