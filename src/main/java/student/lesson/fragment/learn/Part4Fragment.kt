/*
 * Steps a learner through the Part2Bean items in mData one at a time, showing each inside a child
 * fragment chosen by the item's subjectType. Each type's child is created on first use, added once
 * to the container and afterwards hidden or shown as the type changes; types 15 and 25 are removed
 * and rebuilt instead. updateSubjectData starts rendering at the base class's mCurrentIndex, and
 * updateData builds each screen in one child transaction using the shared currentIndex, lastType
 * and cached child fields. When a child ends an item through onOptionEnd, the result is saved, and
 * a handler message one second later either renders the next item or calls learnEnd after the
 * last.
 */
package student.lesson.fragment.learn

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import student.lesson.R
import student.lesson.beans.Part2Bean

/**
 * Passed as the callback to every child through setOnCallBack; onOptionEnd is the override here
 * that saves a result and schedules the move to the next item.
 */
class Part4Fragment : BaseLearnFragment<Part2Bean>(), BasePart4Fragment.OnNextCallBack,
    Part4Type15Fragment.OnNextCallBack {
    /**
     * Each nullable child field is filled lazily by updateData on the first item of its type and
     * reused for later items of that type, so a child's view state carries over unless it is
     * removed.
     */
    private var part4Type11Fragment: Part4Type11Fragment? = null
    private var part4Type10Fragment: Part4Type10Fragment? = null
    private var part4Type12Fragment: Part4Type12Fragment? = null
    private var part4Type9Fragment: Part4Type9Fragment? = null
    private var part4Type8Fragment: Part4Type8Fragment? = null
    private var part4Type7Fragment: Part4Type7Fragment? = null
    private var part4Type4Fragment: Part4Type4Fragment? = null
    /**
     * Position in mData of the item on screen. It is copied from mCurrentIndex once in
     * updateSubjectData and afterwards advanced only by the MSG_NEXT handler.
     */
    private var currentIndex = 0
    private var part4Type6Fragment: Part4Type6Fragment? = null
    private var part4Type5Fragment: Part4Type5Fragment? = null
    private var part4Type2Fragment: Part4Type2Fragment? = null
    private var part4Type3Fragment: Part4Type3Fragment? = null
    private var part4Type22Fragment: Part4Type22Fragment? = null
    private var part4Type23Fragment: Part4Type23Fragment? = null
    /**
     * This field serves subjectType 2013; no branch uses the value 24.
     */
    private var part4Type24Fragment: Part4Type24Fragment? = null
    private var part4Type25Fragment: Part4Type25Fragment? = null
    private var part4Type1001Fragment: Part4Type1001Fragment? = null
    private var part4Type14Fragment: Part4Type14Fragment? = null
    private var part4Type15Fragment: Part4Type15Fragment? = null
    /**
     * Defaults to true and is overwritten in setupViews; it is only read when the type 3 child is
     * first created, so changing it later does not affect a cached child.
     */
    private var isShowCoin=true;
    companion object {
        /**
         * Stores the flag under "isShowCoin", the same key setupViews reads back.
         */
        fun newInstance(isShowCoin: Boolean): Part4Fragment {
            val fragment = Part4Fragment()
            val bundle = Bundle()
            bundle.putBoolean("isShowCoin", isShowCoin);
            fragment.arguments=bundle
            return fragment
        }

    }
    /**
     * The layout must provide the ivNext, tvPage, tvTitle and container ids looked up below.
     */
    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4
    }

    override fun setupViews(view: View) {

        requireView().findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
        // Resetting to -1 makes the first updateData skip hiding, since no child has been shown
        // yet.
        lastType=-1
        // Bundle.getBoolean returns false when the key is missing, so the true fallback applies
        // only when no arguments were set at all.
        isShowCoin = arguments?.getBoolean("isShowCoin") ?: true;
    }

    override fun updateSubjectData() {
        // With an empty mData nothing is rendered and only a toast is shown.
        currentIndex = mCurrentIndex
        if (mData.size > 0) {
            updateData()
        } else {
            toast("数据为空")
        }
    }

    private fun updateData() {
        // Despite its name this is a transaction; every hide, remove, add and show below goes into
        // it and takes effect together at the single commit at the end.
        val fragmentManager = getChildFragmentManager().beginTransaction()
        val bean = mData[currentIndex]
        // Shows a 1-based position, e.g. currentIndex 2 of 5 items gives "3/5".
        requireView().findViewById<TextView>(R.id.tvPage).text =
            "${currentIndex + 1}/${mData.size}"
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            bean.requirement


        // Only a change of type hides the previous child. For types 2, 2, 5 the second item reuses
        // the visible type 2 child with new data, and the third hides it before the type 5 child
        // is shown.
        if(bean.subjectType!=lastType){
            hideLastFragment(fragmentManager)
            lastType=bean.subjectType
        }
        // For type 15, hideLastFragment runs a second time even when the type did not change.
        // Since lastType is already 15, this removes and drops the existing type 15 child, so a
        // fresh one is added below.
        if(bean.subjectType==15){
            hideLastFragment(fragmentManager)
        }
        // The same applies to type 25. The second call removes and nulls part4Type25Fragment, so
        // every type 25 item gets a new child.
        if(bean.subjectType==25){
            hideLastFragment(fragmentManager)
        }
        // A subjectType with no branch adds or shows nothing, yet the previous child was already
        // hidden and lastType now holds the unknown value, so the container stays empty and a
        // later type change hides nothing.
        when (bean.subjectType) {
            1001 -> {
                // Create, register this fragment as callback and add only once; show runs for
                // every item so a child hidden earlier becomes visible again.
                if (part4Type1001Fragment == null) {
                    part4Type1001Fragment = Part4Type1001Fragment()
                    part4Type1001Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type1001Fragment!!)
                }
                fragmentManager.show(part4Type1001Fragment!!)
                part4Type1001Fragment?.setData(bean)
                // resetCallBack is called after setData for types 1001, 2013, 2 and 5 to 12, but
                // not for 22, 23, 25, 4/40, 3, 14 or 15.
                part4Type1001Fragment?.resetCallBack()
            }
            2013 -> {
                if (part4Type24Fragment == null) {
                    part4Type24Fragment = Part4Type24Fragment()
                    part4Type24Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type24Fragment!!)
                }
                fragmentManager.show(part4Type24Fragment!!)
                part4Type24Fragment?.setData(bean)
                part4Type24Fragment?.resetCallBack()
            }
            22 -> {
                if (part4Type22Fragment == null) {
                    part4Type22Fragment = Part4Type22Fragment()
                    part4Type22Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type22Fragment!!)
                }
                fragmentManager.show(part4Type22Fragment!!)
                part4Type22Fragment?.setData(bean)

            }
            23 -> {
                if (part4Type23Fragment == null) {
                    part4Type23Fragment = Part4Type23Fragment()
                    part4Type23Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type23Fragment!!)
                }
                fragmentManager.show(part4Type23Fragment!!)
                part4Type23Fragment?.setData(bean)

            }
            25 -> {
                if (part4Type25Fragment == null) {
                    part4Type25Fragment = Part4Type25Fragment()
                    part4Type25Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type25Fragment!!)
                }
                fragmentManager.show(part4Type25Fragment!!)
                part4Type25Fragment?.setData(bean)

            }
            2 -> {
                if (part4Type2Fragment == null) {
                    part4Type2Fragment = Part4Type2Fragment()
                    part4Type2Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type2Fragment!!)
                }
                fragmentManager.show(part4Type2Fragment!!)
                part4Type2Fragment?.setData(bean)
                part4Type2Fragment?.resetCallBack()

            }
            // Types 4 and 40 share one child. hideLastFragment matches both, so the shared child
            // is hidden when the type changes.
            4, 40 -> {
                if (part4Type4Fragment == null) {
                    part4Type4Fragment = Part4Type4Fragment()
                    part4Type4Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type4Fragment!!)
                }
                fragmentManager.show(part4Type4Fragment!!)
                part4Type4Fragment?.setData(bean)

            }
            5 -> {
                if (part4Type5Fragment == null) {
                    part4Type5Fragment = Part4Type5Fragment()
                    part4Type5Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type5Fragment!!)
                }
                fragmentManager.show(part4Type5Fragment!!)
                part4Type5Fragment?.setData(bean)
                part4Type5Fragment?.resetCallBack()
            }
            6 -> {
                if (part4Type6Fragment == null) {
                    part4Type6Fragment = Part4Type6Fragment()
                    part4Type6Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type6Fragment!!)
                }
                fragmentManager.show(part4Type6Fragment!!)
                part4Type6Fragment?.setData(bean)
                part4Type6Fragment?.resetCallBack()
            }
            7 -> {
                if (part4Type7Fragment == null) {
                    part4Type7Fragment = Part4Type7Fragment()
                    part4Type7Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type7Fragment!!)
                }
                fragmentManager.show(part4Type7Fragment!!)
                part4Type7Fragment?.setData(bean)
                part4Type7Fragment?.resetCallBack()
            }
            8 -> {
                if (part4Type8Fragment == null) {
                    part4Type8Fragment = Part4Type8Fragment()
                    part4Type8Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type8Fragment!!)
                }
                fragmentManager.show(part4Type8Fragment!!)
                part4Type8Fragment?.setData(bean)
                part4Type8Fragment?.resetCallBack()
            }
            9 -> {
                if (part4Type9Fragment == null) {
                    part4Type9Fragment = Part4Type9Fragment()
                    part4Type9Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type9Fragment!!)
                }
                fragmentManager.show(part4Type9Fragment!!)
                part4Type9Fragment?.setData(bean)
                part4Type9Fragment?.resetCallBack()
            }
            10 -> {
                if (part4Type10Fragment == null) {
                    part4Type10Fragment = Part4Type10Fragment()
                    part4Type10Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type10Fragment!!)
                }
                fragmentManager.show(part4Type10Fragment!!)
                part4Type10Fragment?.setData(bean)
                part4Type10Fragment?.resetCallBack()
            }
            11 -> {
                if (part4Type11Fragment == null) {
                    part4Type11Fragment = Part4Type11Fragment()
                    part4Type11Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type11Fragment!!)
                }
                fragmentManager.show(part4Type11Fragment!!)
                part4Type11Fragment?.setData(bean)
                part4Type11Fragment?.resetCallBack()
            }
            12 -> {
                if (part4Type12Fragment == null) {
                    part4Type12Fragment = Part4Type12Fragment()
                    part4Type12Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type12Fragment!!)
                }
                fragmentManager.show(part4Type12Fragment!!)
                part4Type12Fragment?.setData(bean)
                part4Type12Fragment?.resetCallBack()
            }
            3 -> {
                if (part4Type3Fragment == null) {
                    // Type 3 is the only child built through a factory, receiving isShowCoin.
                    part4Type3Fragment = Part4Type3Fragment.newInstance(isShowCoin)
                    part4Type3Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type3Fragment!!)
                }
                fragmentManager.show(part4Type3Fragment!!)
                part4Type3Fragment?.setData(bean)

            }
            14 -> {
                if (part4Type14Fragment == null) {
                    part4Type14Fragment = Part4Type14Fragment()
                    part4Type14Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type14Fragment!!)
                }
                fragmentManager.show(part4Type14Fragment!!)
                part4Type14Fragment?.setData(bean)

            }
            15 -> {
                if (part4Type15Fragment == null) {
                    part4Type15Fragment = Part4Type15Fragment()
                    part4Type15Fragment!!.setOnCallBack(this@Part4Fragment)
                    fragmentManager.add(R.id.container, part4Type15Fragment!!)
                }
                fragmentManager.show(part4Type15Fragment!!)
                part4Type15Fragment?.setData(bean)
            }

        }
        // commitAllowingStateLoss lets the commit go through even after the host's state was
        // saved, at the cost of the change not being restored with that state.
        fragmentManager.commitAllowingStateLoss()
    }

    /**
     * Hides the child for lastType inside the given transaction. A lastType of -1 means nothing
     * has been shown yet. Types 25 and 15 are removed instead and their field cleared, so the next
     * item of that type creates a new instance.
     */
    private fun hideLastFragment(fragmentManager: FragmentTransaction) {
        // With -1 there is no previous child to hide, e.g. on the first item after setupViews.
        if(lastType==-1)return
        when (lastType) {
            1001 -> {
               if (part4Type1001Fragment != null) {
                  fragmentManager.hide(part4Type1001Fragment!!)
               }
            }
            2013 -> {
               if (part4Type24Fragment != null) {
                  fragmentManager.hide(part4Type24Fragment!!)
               }
            }
            22 -> {
               if (part4Type22Fragment != null) {
                  fragmentManager.hide(part4Type22Fragment!!)
               }
            }
            23 -> {
               if (part4Type23Fragment != null) {
                  fragmentManager.hide(part4Type23Fragment!!)
               }
            }
            25 ->  {
                if (part4Type25Fragment != null) {
                    // Removal goes into the caller's transaction, so when updateData adds a fresh
                    // type 25 child in the same transaction, the old one is removed in the same
                    // commit.
                    fragmentManager.remove(part4Type25Fragment!!)
                    part4Type25Fragment =null
                }
            }
            2 ->  {
                if (part4Type2Fragment != null) {
                    fragmentManager.hide(part4Type2Fragment!!)
                }
            }
            4, 40 ->  {
                if (part4Type4Fragment != null) {
                    fragmentManager.hide(part4Type4Fragment!!)
                }
            }
            5 ->  {
                if (part4Type5Fragment != null) {
                    fragmentManager.hide(part4Type5Fragment!!)
                }
            }
            6 ->  {
                if (part4Type6Fragment != null) {
                    fragmentManager.hide(part4Type6Fragment!!)
                }
            }
            7 ->  {
                if (part4Type7Fragment != null) {
                    fragmentManager.hide(part4Type7Fragment!!)
                }
            }
            8 ->  {
                if (part4Type8Fragment != null) {
                    fragmentManager.hide(part4Type8Fragment!!)
                }
            }
            9 ->  {
                if (part4Type9Fragment != null) {
                    fragmentManager.hide(part4Type9Fragment!!)
                }
            }
            10 ->  {
                if (part4Type10Fragment != null) {
                    fragmentManager.hide(part4Type10Fragment!!)
                }
            }
            11 ->  {
                if (part4Type11Fragment != null) {
                    fragmentManager.hide(part4Type11Fragment!!)
                }
            }
            12 ->  {
                if (part4Type12Fragment != null) {
                    fragmentManager.hide(part4Type12Fragment!!)
                }
            }
            3 ->  {
                if (part4Type3Fragment != null) {
                    fragmentManager.hide(part4Type3Fragment!!)
                }
            }
            14 ->  {
                if (part4Type14Fragment != null) {
                    fragmentManager.hide(part4Type14Fragment!!)
                }
            }
            // The removal happens in a separate transaction, and the field is nulled before
            // updateData's own transaction adds the replacement.
            15 ->  {
                if (part4Type15Fragment != null) {
                    // type 15 is removed in its own transaction and recreated next time
                    val childFragmentManager2 = getChildFragmentManager().beginTransaction()
                    childFragmentManager2.remove(part4Type15Fragment!!)
                    part4Type15Fragment=null
                    childFragmentManager2.commitAllowingStateLoss()

                }
            }


        }



    }


    /**
     * Reports the type just finished through setlastType and the result as "1" or "0" for pId to
     * saveResult, then schedules MSG_NEXT after 1000 ms.
     */
    override fun onOptionEnd(isRight: Boolean, pId: String) {
        setlastType(lastType)
              saveResult(if (isRight) "1" else "0",pId)
        Log.e("tagtag","--------完成1"+lastType)
        val msg = Message()
        msg.what = MSG_NEXT
        // Clearing pending messages first keeps at most one advance queued, so two calls within
        // the second still move forward by one item.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendMessageDelayed(msg, 1000)
    }

    override fun onDestroyView() {
        // Pending MSG_NEXT messages are dropped so updateData cannot run after the view is gone,
        // where requireView would throw IllegalStateException.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Message code used only between onOptionEnd and the handler below.
     */
    private val MSG_NEXT = 9
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this fragment, and
     * messages are handled on that thread.
     */
    private var mHandler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_NEXT) {
                // Advances before the bounds check, e.g. with 3 items index 2 becomes 3, which
                // equals the size, so learnEnd runs instead of updateData.
                currentIndex++
                Log.e("tag","--------完成1"+currentIndex)
                if (currentIndex >= mData.size) {
                    learnEnd()
                } else {
                    updateData()
                }
            }

            // Returning false lets Handler.handleMessage run as well; it is not overridden here,
            // so nothing more happens.
            return false
        }
    })




    /**
     * subjectType of the child on screen, or -1 before anything is shown; hideLastFragment uses it
     * to choose which child to hide or remove, and onOptionEnd reports it.
     */
    private var lastType=-1

}
