/*
 * Overlays a loading, empty or error state on top of content, driven by integer status codes or by
 * an ApiException. The init block inflates the state layout once and adds it as a child.
 * setStatusType then switches between the spinner card and the image-and-text status panel,
 * starting or cancelling an AnimatorSet on the spinner image. A tap on the status panel switches
 * to loading and calls the listener stored through setOnClickListener, which is how callers retry.
 * The animation is also cancelled when the view goes GONE or is detached.
 */
package lib.common.views

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import lib.common.R
import lib.common.net.ApiException

class LoadingStatusView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var imgStatus: ImageView? = null
    private var imgLoading: ImageView? = null
    private var txtStatus: TextView? = null
    private var rootLayout: View? = null//整体布局
    private var layoutLoading: View? = null
    private var layoutStatus: View? = null
    /**
     * startLoading creates this lazily, and detaching drops it only if it was running, so a later
     * startLoading inflates a fresh one.
     */
    private var animator: AnimatorSet? = null
    private var noDataImageResource = 0

    private var listener: OnClickListener? = null

    companion object {
        /* 状态替代
        * 1 网络错误，提示用户网络不行，点击重试
        * */
        const val NETWORK_ERROR = 1

        /* 2 做接口网络加载中   */
        const val NETWORK_LOADING = 2

        /* 3 1.接口数据为0，显示没数据     */
        const val NO_DATA = 3

        /* 4  自定义状态  ,  例如添加不显示*/
        const val HIDE_LAYOUT = 4

        /* 7 未知错误状态 */
        const val UN_KNOW_PARSE_ERROR = 7
    }

    /**
     * The listener is stored rather than attached to this view, so tapping the overlay itself does
     * nothing; only the status panel's click handler in init calls it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        /**
         * 点击事件需要和网络加载状态枚举 配合使用
         * 加载中不需要点击事件
         * 加载失败点击重试
         */
        this.listener = l
    }

    //停止加载动画
    private fun stopLoading() {
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    /**
     * Only GONE cancels the animation; INVISIBLE leaves it running.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when (visibility) {
            View.GONE -> stopLoading()
        }
    }

    //加载中
    private fun startLoading() {
        // setTarget is repeated on every start, pointing the animators at the spinner image.
        if (animator == null) {
            animator =
                AnimatorInflater.loadAnimator(context, R.animator.loading) as AnimatorSet
        }
        if (animator != null && !animator!!.isRunning) {
            animator!!.setTarget(imgLoading)
            animator!!.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator != null && animator!!.isRunning) {
            stopLoading()
            animator = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    init {

        // The layout is inflated with this as parent but not attached, so it receives FrameLayout
        // layout params; addView at the end of init attaches it.
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.lc_empty_loading_error_layout, this, false)
        rootLayout = v.findViewById<FrameLayout>(R.id.root_layout)
        layoutLoading = v.findViewById<MaterialCardView>(R.id.layout_loading)
        layoutStatus = v.findViewById<LinearLayout>(R.id.layout_status)
        imgStatus = v.findViewById(R.id.img_status)
        imgLoading = v.findViewById(R.id.img_loading)
        txtStatus = v.findViewById(R.id.txt_status_tips)

        //点击触发事件，自己拦截之后回调
        isFocusable = true
        // Because the overlay is clickable, it consumes touches so they do not reach views
        // underneath it.
        isClickable = true
        layoutStatus?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // With no listener the tap is ignored and the panel stays. Otherwise the spinner
                // shows before the callback runs, so a retry is visibly loading at once.
                if (listener != null) {
                    setStatusType(NETWORK_LOADING)
                    listener?.onClick(this@LoadingStatusView)
                }
            }
        })

        setBackgroundColor(-0x1)
        this.addView(v)
    }

    /** Property form of setStatusType, for callers that assign `statusType`. */
    var statusType: Int = 0
        /**
         * The JVM name keeps this setter from clashing with setStatusType(Int). Calling
         * setStatusType directly does not update this field, so it holds only values assigned
         * through the property.
         */
        @JvmName("statusTypeAssign") set(value) {
            field = value
            setStatusType(value)
        }

    /**
     * Codes outside the five constants are ignored and leave the display unchanged. NO_DATA,
     * NETWORK_ERROR and UN_KNOW_PARSE_ERROR share the status panel and differ only in text and
     * image.
     */
    fun setStatusType(status: Int) {
        when (status) {
            NO_DATA -> {
                visibility = VISIBLE
                stopLoading()
                layoutLoading?.visibility = GONE
                layoutStatus?.visibility = VISIBLE
                txtStatus?.text = context.resources.getString(R.string.lc_no_data_text)
                imgStatus?.setImageResource(R.mipmap.lc_loading_no_data)
            }
            NETWORK_LOADING -> {
                visibility = VISIBLE
                startLoading()
                layoutLoading?.visibility = VISIBLE
                layoutStatus?.visibility = GONE
            }
            NETWORK_ERROR -> {
                visibility = VISIBLE
                stopLoading()
                layoutLoading?.visibility = GONE
                layoutStatus?.visibility = VISIBLE
                txtStatus?.text = context.resources.getString(R.string.lc_network_error_retry_text)
                imgStatus?.setImageResource(R.mipmap.lc_loading_no_network)
            }
            HIDE_LAYOUT -> {
                stopLoading()
                visibility = GONE
            }
            UN_KNOW_PARSE_ERROR -> {
                visibility = View.VISIBLE
                stopLoading()
                layoutLoading?.visibility = GONE
                layoutStatus?.visibility = VISIBLE
                txtStatus?.text = context.resources.getString(R.string.lc_error_retry_text)
                imgStatus?.setImageResource(R.mipmap.lc_loading_failed)
            }
        }
    }

    /**
     * The eight listed codes show NETWORK_ERROR, USER_CODE_ERROR keeps the current state,
     * VERSION_UPGRADE shows NO_DATA, and every other code, parse failures included, shows
     * UN_KNOW_PARSE_ERROR. The infix or evaluates every comparison rather than stopping at the
     * first match.
     */
    fun setApiExceptionStatus(ex: ApiException) {
        if ((ex.code == ApiException.REQUEST_TIMEOUT)
                or (ex.code == ApiException.UNAUTHORIZED)
                or (ex.code == ApiException.FORBIDDEN)
                or (ex.code == ApiException.NOT_FOUND)
                or (ex.code == ApiException.INTERNAL_SERVER_ERROR)
                or (ex.code == ApiException.BAD_GATEWAY)
                or (ex.code == ApiException.SERVICE_UNAVAILABLE)
                or (ex.code == ApiException.GATEWAY_TIMEOUT)
        ) {
            setStatusType(NETWORK_ERROR)
        } else if (ex.code == ApiException.USER_CODE_ERROR) {
            // 505 不改变当前状态
        } else if (ex.code == ApiException.VERSION_UPGRADE) {
            setStatusType(NO_DATA)
        } else if (ex.code == ApiException.PARSE_JSON_EXCEPTION) {
            setStatusType(UN_KNOW_PARSE_ERROR)
        } else {
            setStatusType(UN_KNOW_PARSE_ERROR)
        }
    }
}
