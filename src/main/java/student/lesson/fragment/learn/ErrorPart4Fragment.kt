/*
 * Steps through the practice items in mData one at a time, showing each in a child fragment chosen
 * by the item's subjectType inside the flPart container. updateSubjectData restarts at the first
 * item. updateData then builds one transaction that hides the previous type's child when the type
 * changes, adds the matching child on first use, shows it and hands it the item. A child reports
 * an answer through onOptionEnd, which saves the result and posts MSG_NEXT to mHandler. The
 * handler advances currentIndex and reports progress, then shows the next item or calls learnEnd.
 * currentIndex, lastType and the cached child fields are the state these steps share.
 */
package student.lesson.fragment.learn

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import student.lesson.R
import student.lesson.activities.ErrorPracticeActivity
import student.lesson.beans.Part2Bean

/**
 * Implements OnNextCallBack so each child, registered with setOnCallBack(this), can hand its
 * answer back through onOptionEnd.
 */
class ErrorPart4Fragment : BaseLearnFragment<Part2Bean>(), BasePart4Fragment.OnNextCallBack {

    /**
     * Cached children, one per subjectType. Each stays null until the first item of its type and
     * is reused afterwards, so at most one instance per type is ever added to flPart.
     */
    private var part4Type3Fragment: Part4Type3Fragment? = null
    private var part4Type4Fragment: Part4Type4Fragment? = null
    private var part4Type5Fragment: Part4Type5Fragment? = null
    private var part4Type6Fragment: Part4Type6Fragment? = null
    private var part4Type7Fragment: Part4Type7Fragment? = null
    private var part4Type8Fragment: Part4Type8Fragment? = null
    private var part4Type9Fragment: Part4Type9Fragment? = null
    private var part4Type10Fragment: Part4Type10Fragment? = null
    private var part4Type11Fragment: Part4Type11Fragment? = null
    private var part4Type14Fragment: Part4Type14Fragment? = null
    private var part4Type22Fragment: Part4Type22Fragment? = null

    /**
     * Optional. When it is null, items still advance but no progress count is reported.
     */
    private var onSaveResultCallBack: ErrorPracticeActivity.OnActionCallBack? = null

    /**
     * Zero-based position in mData of the item currently shown.
     */
    private var currentIndex: Int = 0

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_error_part_4
    }

    /**
     * Hides ivNext, since this class moves on only from onOptionEnd. Resetting lastType to -1
     * means the first updateData has no child to hide.
     */
    override fun setupViews(view: View) {
        val ivNext = requireView().findViewById<ImageView>(R.id.ivNext)
        ivNext.visibility = View.GONE
        lastType = -1
    }

    /**
     * Requires a non-empty mData, because updateData reads mData[0] straight away.
     */
    override fun updateSubjectData() {
        currentIndex = 0
        updateData()
    }

    private fun updateData() {
        val fragmentManager = childFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        // Items may be null in mData. A null item throws at the first data!! below.
        val data = mData[currentIndex]
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = data!!.requirement
        // Example with types 5, 5, 9. The first item has lastType -1, so nothing is hidden and
        // lastType becomes 5. The second item is the same type, so the type 5 child stays visible
        // and just gets new data. The third item hides the type 5 child and shows the type 9 one.
        if (data!!.subjectType != lastType) {
            // 相同的题 不用隐藏
            hideLastFragment(beginTransaction)
            lastType = data!!.subjectType
        }
        // A type with no branch here, such as 12, adds and shows nothing in this method. The title
        // still updates, and the previous child was already hidden above.
        when (data!!.subjectType) {
            3 -> {
                if (part4Type3Fragment == null) {
                    part4Type3Fragment = Part4Type3Fragment()
                    part4Type3Fragment!!.setOnCallBack(this)
                    // add happens only on first creation. show runs every time so that a child
                    // hidden by an earlier type switch becomes visible again.
                    beginTransaction.add(R.id.flPart, part4Type3Fragment!!)
                }
                beginTransaction.show(part4Type3Fragment!!)
                part4Type3Fragment!!.setData(data)
            }

            4 -> {
                if (part4Type4Fragment == null) {
                    part4Type4Fragment = Part4Type4Fragment()
                    part4Type4Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type4Fragment!!)
                }
                beginTransaction.show(part4Type4Fragment!!)
                part4Type4Fragment!!.setData(data)
            }

            5 -> {
                if (part4Type5Fragment == null) {
                    part4Type5Fragment = Part4Type5Fragment()
                    part4Type5Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type5Fragment!!)
                }
                beginTransaction.show(part4Type5Fragment!!)
                part4Type5Fragment!!.setData(data)
                // Types 5 to 11 call resetCallBack after setData. Types 3, 4, 14 and 22 do not.
                part4Type5Fragment!!.resetCallBack()
            }

            6 -> {
                if (part4Type6Fragment == null) {
                    part4Type6Fragment = Part4Type6Fragment()
                    part4Type6Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type6Fragment!!)
                }
                beginTransaction.show(part4Type6Fragment!!)
                part4Type6Fragment!!.setData(data)
                part4Type6Fragment!!.resetCallBack()
            }

            7 -> {
                if (part4Type7Fragment == null) {
                    part4Type7Fragment = Part4Type7Fragment()
                    part4Type7Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type7Fragment!!)
                }
                beginTransaction.show(part4Type7Fragment!!)
                part4Type7Fragment!!.setData(data)
                part4Type7Fragment!!.resetCallBack()
            }

            8 -> {
                if (part4Type8Fragment == null) {
                    part4Type8Fragment = Part4Type8Fragment()
                    part4Type8Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type8Fragment!!)
                }
                beginTransaction.show(part4Type8Fragment!!)
                part4Type8Fragment!!.setData(data)
                part4Type8Fragment!!.resetCallBack()
            }

            9 -> {
                if (part4Type9Fragment == null) {
                    part4Type9Fragment = Part4Type9Fragment()
                    part4Type9Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type9Fragment!!)
                }
                beginTransaction.show(part4Type9Fragment!!)
                part4Type9Fragment!!.setData(data)
                part4Type9Fragment!!.resetCallBack()
            }

            10 -> {
                if (part4Type10Fragment == null) {
                    part4Type10Fragment = Part4Type10Fragment()
                    part4Type10Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type10Fragment!!)
                }
                beginTransaction.show(part4Type10Fragment!!)
                part4Type10Fragment!!.setData(data)
                part4Type10Fragment!!.resetCallBack()
            }

            11 -> {
                if (part4Type11Fragment == null) {
                    part4Type11Fragment = Part4Type11Fragment()
                    part4Type11Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type11Fragment!!)
                }
                beginTransaction.show(part4Type11Fragment!!)
                part4Type11Fragment!!.setData(data)
                part4Type11Fragment!!.resetCallBack()
            }

            14 -> {
                if (part4Type14Fragment == null) {
                    part4Type14Fragment = Part4Type14Fragment()
                    part4Type14Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type14Fragment!!)
                }

                beginTransaction.show(part4Type14Fragment!!)
                part4Type14Fragment!!.setData(data)
            }

            22 -> {
                if (part4Type22Fragment == null) {
                    part4Type22Fragment = Part4Type22Fragment()
                    part4Type22Fragment!!.setOnCallBack(this)
                    beginTransaction.add(R.id.flPart, part4Type22Fragment!!)
                }
                beginTransaction.show(part4Type22Fragment!!)
                part4Type22Fragment!!.setData(data)
            }
        }
        // commitAllowingStateLoss commits even after the host has saved its state, accepting that
        // this transaction may not be restored.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Adds a hide for the child of lastType to the caller's transaction without committing it. An
     * unknown type or -1 adds nothing.
     */
    private fun hideLastFragment(beginTransaction: FragmentTransaction) {
        when (lastType) {
            3 -> if (part4Type3Fragment != null) {
                beginTransaction.hide(part4Type3Fragment!!)
            }

            4 -> if (part4Type4Fragment != null) {
                beginTransaction.hide(part4Type4Fragment!!)
            }

            5 -> if (part4Type5Fragment != null) {
                beginTransaction.hide(part4Type5Fragment!!)
            }

            6 -> if (part4Type6Fragment != null) {
                beginTransaction.hide(part4Type6Fragment!!)
            }

            7 -> if (part4Type7Fragment != null) {
                beginTransaction.hide(part4Type7Fragment!!)
            }

            8 -> if (part4Type8Fragment != null) {
                beginTransaction.hide(part4Type8Fragment!!)
            }

            9 -> if (part4Type9Fragment != null) {
                beginTransaction.hide(part4Type9Fragment!!)
            }

            10 -> if (part4Type10Fragment != null) {
                beginTransaction.hide(part4Type10Fragment!!)
            }

            11 -> if (part4Type11Fragment != null) {
                beginTransaction.hide(part4Type11Fragment!!)
            }

            14 -> if (part4Type14Fragment != null) {
                beginTransaction.hide(part4Type14Fragment!!)
            }

            22 -> if (part4Type22Fragment != null) {
                beginTransaction.hide(part4Type22Fragment!!)
            }

            else -> {}
        }
    }

    /**
     * -1 stands for no child shown and matches no branch in hideLastFragment.
     */
    private var lastType: Int = -1

    /**
     * Saves "1" for a right answer and "0" for a wrong one against pId. It then posts MSG_NEXT
     * instead of advancing directly, so the move to the next item runs on a later turn of the
     * handler's looper rather than inside the child's call.
     */
    override fun onOptionEnd(isRight: Boolean, pId: String) {
        if (isRight) {
            saveResult("1", pId)
        } else {
            saveResult("0", pId)
        }
        val message = Message()
        message.what = MSG_NEXT
        mHandler.sendMessageDelayed(message, 0)
    }

    /**
     * The only message value mHandler acts on. Any other message is ignored.
     */
    private val MSG_NEXT: Int = 9

    /**
     * Example with 3 items. After answering index 0, currentIndex becomes 1 and onResult(2)
     * reports the one-based number of the item now shown. After answering index 2, currentIndex
     * becomes 3, which is at least mData.size, so onResult(3) is sent and learnEnd runs. Returning
     * false leaves the message unmarked, so Handler's own handleMessage also runs.
     */
    private val mHandler: Handler = Handler { msg ->
        if (msg.what == MSG_NEXT) {
            currentIndex++
            if (currentIndex >= mData.size) {
                if (onSaveResultCallBack != null) {
                    onSaveResultCallBack!!.onResult(mData.size)
                }
                learnEnd()
            } else {
                if (onSaveResultCallBack != null) {
                    onSaveResultCallBack!!.onResult(currentIndex + 1)
                }
                updateData()
            }
        }
        false
    }

    /**
     * Must be set before answers arrive for progress to be reported. Calling it again replaces the
     * earlier callback.
     */
    fun setOnSaveResultCallBack(callback: ErrorPracticeActivity.OnActionCallBack) {
        this.onSaveResultCallBack = callback
    }
}
