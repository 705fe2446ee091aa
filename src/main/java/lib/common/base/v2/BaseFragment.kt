/*
 * Base fragment that inflates its layout once and keeps the root view when the fragment's view is
 * re-created. On the first inflation initData, initView and initListener run, and later
 * re-creations skip them. onCreateView reuses mRoot when it is present and sets isLoadData, which
 * onViewCreated checks. mContext follows attach and detach and is null while detached.
 */
package lib.common.base.v2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Fragment基类，不适用Mvp模块
 */
abstract class BaseFragment : Fragment() {
    /**
     * The JvmName on the getter is needed because the default getter name would clash with the
     * explicit getMContext function.
     */
    var mContext: Context? = null
        @JvmName("mContextValue") get
        protected set
    fun getMContext() = mContext
    protected var mRoot: View? = null
    private var isLoadData = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A view can have only one parent, so the kept root is removed from its old container
        // before it is returned again.
        if (mRoot != null) {
            val parent = mRoot?.parent
            if (parent is ViewGroup) {
                parent.removeView(mRoot)
            }
            // True means the init hooks already ran for this root and must not run twice.
            isLoadData = true
        } else {
            isLoadData = false
            // attachToRoot is false because the fragment manager adds the returned view itself.
            mRoot = inflater.inflate(getLayoutId(), container, false)
        }
        return mRoot
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On re-creation the existing views and listeners are kept, so nothing is initialised
        // again.
        if (!isLoadData) {
            initData()
            initView()
            initListener()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * 设置layout id，必须重写
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化数据，必须重写
     */
    abstract fun initData()

    /**
     * 初始化布局，必须重写
     */
    abstract fun initView()

    /**
     * 初始化监听器，默认不重写
     */
    open fun initListener() {

    }

    /** Looks a view up in the inflated layout; null before onCreateView. */
    fun <T : View> findViewById(id: Int): T? = mRoot?.findViewById(id)

    /** Shows nothing once the fragment is detached (no context). */
    fun showToast(text: String, length: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(mContext ?: return, text, length).show()
    }
}
