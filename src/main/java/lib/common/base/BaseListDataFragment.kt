/*
 * Base fragment that shows a list in a RecyclerView inside a swipe-to-refresh layout. The subclass
 * supplies the adapter and layout manager, which onViewCreated attaches. initialized turns
 * pull-to-refresh on or off from isUploadOn and sends each pull to the action listener. The
 * listener or caller then pushes rows back through updateListData, which replaces them and stops
 * the spinner, or through addListData, which appends them.
 */
package lib.common.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.lc_fragment_list_recycler.*
import lib.common.R

/**
 * mAction is null by default, and getMAction is open so a subclass can supply the listener another
 * way; with no listener, a pull-to-refresh does nothing.
 */
abstract class BaseListDataFragment<D>(@get:JvmName("mActionValue") open val mAction:OnActionListener? = null):BaseFragment(){

    protected lateinit var mAdapter: BaseRecyclerAdapter<D>

    /**
     * isUploadOn is read once in initialized, so changing it after that does not re-enable or
     * disable the refresh gesture that is already set up.
     */
    @set:JvmName("setIsUploadOn")
    protected var isUploadOn:Boolean=true;
    @set:JvmName("setIsLoadOn")
    protected var isLoadOn:Boolean=true;
    protected fun setUploadOn(on: Boolean) { isUploadOn = on }
    protected fun setLoadOn(on: Boolean) { isLoadOn = on }

    open fun getMAction(): OnActionListener? = mAction

    override fun getLayoutID(): Int {
        return  R.layout.lc_fragment_list_recycler;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must be assigned before the list uses it, because updateListData and
        // addListData touch mAdapter and fail if this has not run. It is set here, before the
        // base runs setupViews, so subclasses keep the base's setupViews(View/View?) signature.
        mAdapter = listAdapter();
        rvList.layoutManager = listLayoutManager();
        rvList.adapter = mAdapter;
        super.onViewCreated(view, savedInstanceState)
    }

    protected abstract fun listAdapter():BaseRecyclerAdapter<D>
    protected abstract fun listLayoutManager():LinearLayoutManager?;

    fun setMainBackgroundResource(resId:Int){
        llView.setBackgroundResource(resId);
    }
    fun setListBackgroundResource(resId:Int){
        rvList.setBackgroundResource(resId);
    }

    override fun initialized() {
        // When refresh is off, the layout is disabled and no listener is attached, so the pull
        // gesture cannot start.
        srView.isEnabled=isUploadOn;
        if(isUploadOn) {
            srView.setOnRefreshListener {
                getMAction()?.onUpdateListData(this);
            }
        }
    }

    fun updateListData(data:ArrayList<D>){
        mAdapter.setData(data);
        // The spinner is only cleared when refresh is on, since only then can a pull have started
        // it.
        if(isUploadOn) {
            srView.isRefreshing = false;
        }
    }

    fun addListData(data:ArrayList<D>){
        // Appending leaves the refresh spinner as it is.
        mAdapter.addData(data);
    }

    interface OnActionListener{
        fun onUpdateListData(fragment:BaseFragment);
        fun onLoadListData(fragment: BaseFragment);
    }
}
