/*
 * Screen where a learner reports a problem with a practice item by ticking predefined options,
 * typing a note, or both. On start it asks FeedbackPresenter for option labels and shows them in
 * OptionAdapter as unchecked OptionItems. Taps and text edits recompute whether submit is enabled.
 * On submit it builds a parameter map from the selection, the note, the network state, device and
 * stored user details, and the practice ids from the launching intent. It then shows a loading
 * dialog until the presenter reports back.
 */
package student.lesson.v2.learn.practice.feedback

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.sl_activity_learn_feedback_layout.*

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.control.StudentPreferences

import student.lesson.R
import student.lesson.v2.learn.PracticeArguments

class PracticeFeedbackActivity : BaseActivity(), FeedbackView, View.OnClickListener {
    companion object {
        /**
         * The extra keys written here must match those read in onClick's submit branch, where a
         * missing partId falls back to 0 and practiceId may be null.
         */
        fun createIntent(context: Context, practiceArguments: PracticeArguments,
                         partId: Int, practiceId: String?): Intent {
            val intent = Intent(context, PracticeFeedbackActivity::class.java)
            intent.putExtra("practiceArguments", practiceArguments)
            intent.putExtra("partId", partId)
            intent.putExtra("practiceId", practiceId)
            return intent
        }
    }

    private var presenter: FeedbackPresenter? = null

    override fun getLayoutId(): Int = R.layout.sl_activity_learn_feedback_layout

    override fun initData() {
        presenter = FeedbackPresenter(this)
        // The loading state stays up until showOptions hides it, and loading_view is clickable to
        // run the query again.
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.queryLearnFeedbackList()
    }

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Starts empty because showOptions swaps in the fetched items; initListener,
        // enableBtnSubmit and showOptions all cast this adapter back to OptionAdapter.
        recycler_view.adapter = OptionAdapter(null)

        txt_title.text = "问题反馈"
    }

    override fun initListener() {
        super.initListener()
        loading_view.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        img_back.setOnClickListener(this)
        (recycler_view.adapter as OptionAdapter?)?.apply {
            // A tap flips the item's flag in the data list, redraws only that row through convert,
            // and re-checks the submit button, since one checked option is enough to enable it.
            setOnItemClickListener { adapter, _, position ->
                val optionItem = adapter.getItem(position) as OptionItem?
                if (optionItem != null) {
                    optionItem.isChecked = !optionItem.isChecked
                    adapter.notifyItemChanged(position)
                    enableBtnSubmit()
                }
            }
        }

        edt_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the current length against 20, so 7 typed characters read 7/20 and a null
            // sequence reads 0/20.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableBtnSubmit()
                txt_count.text = "${s?.length ?: 0}/20"
            }
        })
    }

    /**
     * Enabled when the trimmed note is non-empty or any option is checked. For example, a note of
     * only spaces with nothing ticked leaves submit disabled, while the same note with one ticked
     * option enables it. The option scan is skipped once the text already qualifies.
     */
    private fun enableBtnSubmit() {
        var enabled = !TextUtils.isEmpty(edt_feedback.text.toString().trim())
        if (!enabled) {
            val oAdapter = recycler_view.adapter as OptionAdapter?
            val datas = oAdapter?.data ?: ArrayList<OptionItem>()
            for (item in datas) {
                if (item.isChecked) {
                    enabled = true
                    break
                }
            }
        }

        btn_submit.isEnabled = enabled
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.loading_view -> {
                presenter?.queryLearnFeedbackList()
            }
            R.id.img_back -> {
                finish()
            }
            R.id.btn_cancel -> {
                finish()
            }
            R.id.btn_submit -> {
                // errorMsg is each checked option name followed by a comma, then the untrimmed
                // note. For example, options A and B plus note x give A,B,x, and A and B alone
                // give A,B, with a trailing comma.
                val builder = StringBuilder()
                val oAdapter = recycler_view.adapter as OptionAdapter?
                oAdapter?.data?.forEach {
                    if (it.isChecked) {
                        builder.append(it.optionName).append(",")
                    }
                }
                val errorDes = edt_feedback.text.toString()
                if (!TextUtils.isEmpty(errorDes)) {
                    builder.append(errorDes)
                }
                // Submission stops with a prompt only when nothing is checked and the note is
                // empty.
                if (TextUtils.isEmpty(builder)) {
                    showToast("请选择要反馈的问题")
                    return
                }

                val mgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = mgr.activeNetworkInfo
                val connected = networkInfo?.isConnected ?: false
                // WIFI is chosen for a connected Wi-Fi network and the mobile label for a
                // connected cellular one. The not-connected label covers everything else,
                // including no active network or a connected network of another type.
                val isWifi = connected && networkInfo?.type == ConnectivityManager.TYPE_WIFI
                val isMobile = connected && networkInfo?.type == ConnectivityManager.TYPE_MOBILE

                val params = ArrayMap<String, Any?>()
                params["errorMsg"] = builder.toString()
                params["webType"] = if (isWifi) "WIFI" else (if (isMobile) "移动网络" else "网络未连接")
                val preferences = StudentPreferences(applicationContext)
                params["orgName"] = preferences.schoolName
                params["brand"] = Build.BRAND
                params["model"] = Build.MODEL
                params["systemVersion"] = Build.VERSION.RELEASE
                params["appVersion"] = "2.5.1"
                params["uid"] = preferences.uid
                params["phone"] = preferences.phone
                // The four practice fields are added only when the parcelable extra exists,
                // whereas partId is always added and is 0 when absent.
                val practiceArguments = intent.getParcelableExtra<PracticeArguments>("practiceArguments")
                val partId = intent.getIntExtra("partId", 0)
                val practiceId = intent.getStringExtra("practiceId")
                if (practiceArguments != null) {
                    params["bookId"] = practiceArguments.bookId
                    params["levelId"] = practiceArguments.levelId
                    params["lessonId"] = practiceArguments.lessonId
                    params["moduleId"] = practiceArguments.moduleId
                }
                params["partId"] = partId
                params["questionId"] = practiceId
                // Drop entries without a value before submitting
                val iterator = params.entries.iterator()
                // Removing through the entry iterator lets the map be pruned while it is walked,
                // so null preference values or a null practiceId are left out instead of being
                // sent as null.
                while (iterator.hasNext()) {
                    if (iterator.next().value == null) {
                        iterator.remove()
                    }
                }

                // Only submitSuccess or submitFailed dismisses this dialog.
                LoadingDialog.show(supportFragmentManager)
                presenter?.submitLearnFeedback(params)
            }

        }
    }

    override fun submitSuccess() {
        showToast("提交成功，感谢您的反馈")
        LoadingDialog.dismiss(supportFragmentManager)
        finish()
    }

    /**
     * The screen stays open with the selections and the note intact, so the user can submit again.
     */
    override fun submitFailed(ex: ApiException) {
        showToast("提交失败")
        LoadingDialog.dismiss(supportFragmentManager)
    }

    /**
     * Each call replaces any previous items with unchecked ones built from the labels in order,
     * and the non-null cast relies on initView having installed the adapter.
     */
    override fun showOptions(options: List<String>) {
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        val adapter = recycler_view.adapter as OptionAdapter
        val optionItems = ArrayList<OptionItem>()
        options.forEach {
            optionItems.add(OptionItem(it))
        }
        adapter.setNewInstance(optionItems)
    }

    override fun loadOptionsFailed(ex: ApiException) {

    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }

    /**
     * isChecked is mutable so that taps toggle it in place, and enableBtnSubmit and the submit
     * branch read it rather than the CheckBox.
     */
    data class OptionItem(val optionName: String, var isChecked: Boolean = false)

    internal class OptionAdapter(options: MutableList<OptionItem>?) :
            BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.sl_item_learn_feedback_option_recycler,
                    options) {

        /**
         * The CheckBox is set from the model on every bind, so a recycled row shows its own item's
         * state instead of the previous one's.
         */
        override fun convert(holder: BaseViewHolder, item: OptionItem) {
            holder.setText(R.id.txt_option, item.optionName)
            holder.getView<CheckBox>(R.id.checkbox).isChecked = item.isChecked
        }

    }
}
