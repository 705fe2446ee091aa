/*
 * Steps a learner through the Part2Bean items in mData one at a time, showing each item in a child
 * fragment picked by its subjectType. updateSubjectData starts at the first item and calls
 * updateData. updateData builds one fragment transaction that hides the previous type's fragment
 * when the type changes, creates and adds the matching fragment to flPart only if it is not cached
 * yet, shows it and hands it the item. A child reports its answer through onOptionEnd, which saves
 * the result and posts a delayed message. The handler then moves currentIndex forward and either
 * shows the next item or calls learnEnd.
 */
package student.lesson.fragment.learn

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import lib.common.base.BaseFragment
import student.lesson.R
import student.lesson.beans.Part2Bean

/**
 * Implements both OnNextCallBack interfaces so that this fragment can be passed to setOnCallBack
 * on every child type, including Part4Type15Fragment, which declares its own interface.
 */
class PartJinTongFragment : BaseLearnFragment<Part2Bean>(), BasePart4Fragment.OnNextCallBack, Part4Type15Fragment.OnNextCallBack {

    /**
     * Position in mData of the item on screen. updateSubjectData resets it to 0 and only the
     * handler increments it. updateData indexes mData with it, so it must be below mData.size
     * whenever updateData runs.
     */
    private var currentIndex = 0

    /**
     * There is one cached child per subjectType, null until the first item of that type appears.
     * Later items of the same type reuse the instance, so each instance is added to flPart at most
     * once.
     */
    private var part4Type2Fragment: Part4Type2Fragment? = null
    private var part4Type3Fragment: Part4Type3Fragment? = null
    private var part4Type4Fragment: Part4Type4Fragment? = null
    private var part4Type5Fragment: Part4Type5Fragment? = null
    private var part4Type6Fragment: Part4Type6Fragment? = null
    private var part4Type7Fragment: Part4Type7Fragment? = null
    private var part4Type8Fragment: Part4Type8Fragment? = null
    private var part4Type9Fragment: Part4Type9Fragment? = null
    private var part4Type10Fragment: Part4Type10Fragment? = null
    private var part4Type11Fragment: Part4Type11Fragment? = null
    private var part4Type12Fragment: Part4Type12Fragment? = null
    private var part4Type14Fragment: Part4Type14Fragment? = null
    private var part4Type15Fragment: Part4Type15Fragment? = null
    private var part4Type22Fragment: Part4Type22Fragment? = null
    private var part4Type23Fragment: Part4Type23Fragment? = null

    /**
     * The handler acts only on messages with this what value and ignores any other code.
     */
    private val MSG_NEXT = 9

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that creates this
     * fragment. Because handleMessage returns false, the Handler's own handleMessage also runs
     * after this callback.
     */
    private var mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_NEXT) {
                // The index is incremented before the bounds check. With 5 items, answering index
                // 4 makes it 5, and 5 >= 5 calls learnEnd instead of letting updateData read past
                // the end.
                currentIndex++
                if (currentIndex >= mData.size) {
                    //做题结束
                    learnEnd()
                } else {
                    updateData()
                }
            }
            return false
        }
    })

    /**
     * This layout must contain the ivNext, tvPage and tvTitle views and the flPart container used
     * below.
     */
    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4
    }

    /**
     * ivNext is hidden, so moving to the next item here is driven by the delayed message from
     * onOptionEnd. A lastType of -1 tells hideLastFragment that no child is shown yet.
     */
    override fun setupViews(view: View) {
        requireView().findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
        lastType = -1
    }

    /**
     * Restarts from the first item each time new data arrives. On an empty list it only shows a
     * toast: no child is added and the page and title views keep their previous text.
     */
    override fun updateSubjectData() {
        currentIndex = 0
        if (mData.size > 0) {
            updateData()
        } else {
            toast("数据为空")
        }
    }

    private fun updateData() {
        val fragmentManager = childFragmentManager
        val beginTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        val data = mData[currentIndex]
        // The label is 1-based, so index 0 of 12 items shows "1/12".
        requireView().findViewById<TextView>(R.id.tvPage).text = "${currentIndex + 1}/${mData.size}"
        requireView().findViewById<TextView>(R.id.tvTitle).text = data.requirement
        // The hide step runs only when the type changes. For consecutive items of the same type,
        // the visible child just receives the new data through setData.
        if (data.subjectType != lastType) {
            hideLastFragment(beginTransaction)
            lastType = data.subjectType
        }

        // If subjectType matches no branch, the transaction still commits. Any previous child is
        // hidden, nothing is shown, and lastType keeps that unmatched value, so the next
        // hideLastFragment call hides nothing.
        when (data.subjectType) {
            23 -> {
                // On first use the child is created, given this fragment as its callback and added
                // to flPart. Each branch calls show every time because the cached child may have
                // been hidden by an earlier type change.
                if (part4Type23Fragment == null) {
                    part4Type23Fragment = Part4Type23Fragment()
                    part4Type23Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type23Fragment!!)
                }
                beginTransaction.show(part4Type23Fragment!!)
                part4Type23Fragment?.setData(data)
            }

            22 -> {
                if (part4Type22Fragment == null) {
                    part4Type22Fragment = Part4Type22Fragment()
                    part4Type22Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type22Fragment!!)
                }
                beginTransaction.show(part4Type22Fragment!!)
                part4Type22Fragment?.setData(data)
            }

            15 -> {
                if (part4Type15Fragment == null) {
                    part4Type15Fragment = Part4Type15Fragment()
                    part4Type15Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type15Fragment!!)
                }
                beginTransaction.show(part4Type15Fragment!!)
                part4Type15Fragment?.setData(data)
            }

            14 -> {
                if (part4Type14Fragment == null) {
                    part4Type14Fragment = Part4Type14Fragment()
                    part4Type14Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type14Fragment!!)
                }
                beginTransaction.show(part4Type14Fragment!!)
                part4Type14Fragment?.setData(data)
            }

            12 -> {
                if (part4Type12Fragment == null) {
                    part4Type12Fragment = Part4Type12Fragment()
                    part4Type12Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type12Fragment!!)
                }
                beginTransaction.show(part4Type12Fragment!!)
                part4Type12Fragment?.setData(data)
                // Types 5 through 12 also get resetCallBack after setData. Types 2, 3, 4, 14, 15,
                // 22 and 23 do not.
                part4Type12Fragment?.resetCallBack()
            }

            11 -> {
                if (part4Type11Fragment == null) {
                    part4Type11Fragment = Part4Type11Fragment()
                    part4Type11Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type11Fragment!!)
                }
                beginTransaction.show(part4Type11Fragment!!)
                part4Type11Fragment?.setData(data)
                part4Type11Fragment?.resetCallBack()
            }

            10 -> {
                if (part4Type10Fragment == null) {
                    part4Type10Fragment = Part4Type10Fragment()
                    part4Type10Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type10Fragment!!)
                }
                beginTransaction.show(part4Type10Fragment!!)
                part4Type10Fragment?.setData(data)
                part4Type10Fragment?.resetCallBack()
            }

            9 -> {
                if (part4Type9Fragment == null) {
                    part4Type9Fragment = Part4Type9Fragment()
                    part4Type9Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type9Fragment!!)
                }
                beginTransaction.show(part4Type9Fragment!!)
                part4Type9Fragment?.setData(data)
                part4Type9Fragment?.resetCallBack()
            }

            8 -> {
                if (part4Type8Fragment == null) {
                    part4Type8Fragment = Part4Type8Fragment()
                    part4Type8Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type8Fragment!!)
                }
                beginTransaction.show(part4Type8Fragment!!)
                part4Type8Fragment?.setData(data)
                part4Type8Fragment?.resetCallBack()
            }

            7 -> {
                if (part4Type7Fragment == null) {
                    part4Type7Fragment = Part4Type7Fragment()
                    part4Type7Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type7Fragment!!)
                }
                beginTransaction.show(part4Type7Fragment!!)
                part4Type7Fragment?.setData(data)
                part4Type7Fragment?.resetCallBack()
            }

            6 -> {
                if (part4Type6Fragment == null) {
                    part4Type6Fragment = Part4Type6Fragment()
                    part4Type6Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type6Fragment!!)
                }
                beginTransaction.show(part4Type6Fragment!!)
                part4Type6Fragment?.setData(data)
                part4Type6Fragment?.resetCallBack()
            }

            5 -> {
                if (part4Type5Fragment == null) {
                    part4Type5Fragment = Part4Type5Fragment()
                    part4Type5Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type5Fragment!!)
                }
                beginTransaction.show(part4Type5Fragment!!)
                part4Type5Fragment?.setData(data)
                part4Type5Fragment?.resetCallBack()
            }

            4 -> {
                if (part4Type4Fragment == null) {
                    part4Type4Fragment = Part4Type4Fragment()
                    part4Type4Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type4Fragment!!)
                }
                beginTransaction.show(part4Type4Fragment!!)
                part4Type4Fragment?.setData(data)
            }

            3 -> {
                if (part4Type3Fragment == null) {
                    part4Type3Fragment = Part4Type3Fragment()
                    part4Type3Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type3Fragment!!)
                }
                beginTransaction.show(part4Type3Fragment!!)
                part4Type3Fragment?.setData(data)
            }

            2 -> {
                if (part4Type2Fragment == null) {
                    part4Type2Fragment = Part4Type2Fragment()
                    part4Type2Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type2Fragment!!)
                }
                beginTransaction.show(part4Type2Fragment!!)
                part4Type2Fragment?.setData(data)
            }
        }
        // commitAllowingStateLoss lets the commit go ahead even when the host's state is already
        // saved, for example when the delayed message fires then. The change may be missing after
        // the state is restored.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Holds the subjectType of the child currently shown, or -1 when none is. setupViews resets it
     * and updateData changes it only when the type differs.
     */
    private var lastType = -1
    /**
     * Only adds a hide operation for the lastType child to the caller's transaction and never
     * commits it itself. It does nothing for -1, for a type with no branch, or for a child that
     * was never created.
     */
    private fun hideLastFragment(beginTransaction: FragmentTransaction) {
        if (lastType == -1) {
            return
        }
        when (lastType) {
            23 -> {
                if (part4Type23Fragment != null) {
                    beginTransaction.hide(part4Type23Fragment!!)
                }
            }

            22 -> {
                if (part4Type22Fragment != null) {
                    beginTransaction.hide(part4Type22Fragment!!)
                }
            }

            15 -> {
                if (part4Type15Fragment != null) {
                    beginTransaction.hide(part4Type15Fragment!!)
                }
            }

            14 -> {
                if (part4Type14Fragment != null) {
                    beginTransaction.hide(part4Type14Fragment!!)
                }
            }

            12 -> {
                if (part4Type12Fragment != null) {
                    beginTransaction.hide(part4Type12Fragment!!)
                }
            }

            11 -> {
                if (part4Type11Fragment != null) {
                    beginTransaction.hide(part4Type11Fragment!!)
                }
            }

            10 -> {
                if (part4Type10Fragment != null) {
                    beginTransaction.hide(part4Type10Fragment!!)
                }
            }


            9 -> {
                if (part4Type9Fragment != null) {
                    beginTransaction.hide(part4Type9Fragment!!)
                }
            }

            8 -> {
                if (part4Type8Fragment != null) {
                    beginTransaction.hide(part4Type8Fragment!!)
                }
            }

            7 -> {
                if (part4Type7Fragment != null) {
                    beginTransaction.hide(part4Type7Fragment!!)
                }
            }

            6 -> {
                if (part4Type6Fragment != null) {
                    beginTransaction.hide(part4Type6Fragment!!)
                }
            }

            5 -> {
                if (part4Type5Fragment != null) {
                    beginTransaction.hide(part4Type5Fragment!!)
                }
            }

            4 -> {
                if (part4Type4Fragment != null) {
                    beginTransaction.hide(part4Type4Fragment!!)
                }
            }

            3 -> {
                if (part4Type3Fragment != null) {
                    beginTransaction.hide(part4Type3Fragment!!)
                }
            }

            2 -> {
                if (part4Type2Fragment != null) {
                    beginTransaction.hide(part4Type2Fragment!!)
                }
            }
        }
    }

    /**
     * A correct answer is saved as "1" and any other as "0", together with pId. The move to the
     * next item is delayed by 1000 ms.
     */
    override fun onOptionEnd(isRight: Boolean, pId: String) {
        saveResult(if (isRight) "1" else "0", pId)

        val nextMsg = Message()
        nextMsg.what = MSG_NEXT
        // Clearing pending messages first means two reports within one second advance only once,
        // one second after the later report. saveResult still runs for each report.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendMessageDelayed(nextMsg, 1000)
    }

    /**
     * Removes any pending advance before the view goes away. Otherwise the handler could call
     * updateData, whose requireView throws an IllegalStateException once the view is gone.
     */
    override fun onDestroyView() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
