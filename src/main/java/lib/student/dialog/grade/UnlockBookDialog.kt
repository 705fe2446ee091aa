/*
 * Lets the user type a card number and password to unlock a book, optionally prefilled. show()
 * creates the fragment tagged "unlock_book" with the prefill values as arguments, attaches the
 * listener and shows it if not added. The unlock button checks both fields and passes them to the
 * listener. The dialog stays open after a valid submit, so the caller closes it with the companion
 * dismiss().
 */
package lib.student.dialog.grade

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import lib.student.R

/**
 * 输入卡号和密码解锁书本的弹窗
 */
class UnlockBookDialog : DialogFragment() {
    private var listener: OnUnlockBookListener? = null

    companion object {

        /**
         * Prefill arguments are set only when a new dialog is created, while the listener is
         * replaced on every call, so a reused dialog keeps its first card values but reports to
         * the latest listener.
         */
        fun show(fragmentManager: FragmentManager, cardNumber: String?, cardPassword: String?, listener: OnUnlockBookListener?) {
            var dialog = fragmentManager.findFragmentByTag("unlock_book") as UnlockBookDialog?
            if (dialog == null) {
                dialog = UnlockBookDialog()
                val bundle = Bundle()
                bundle.putString("card_number", cardNumber)
                bundle.putString("card_password", cardPassword)
                dialog.arguments = bundle
            }
            dialog.setUnlockListener(listener)
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "unlock_book")
            }
        }

        /**
         * Does nothing when no dialog has the tag or when it is not added.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag("unlock_book") as UnlockBookDialog?
            if (dialog != null && dialog.isAdded) {
                dialog.dismiss()
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ls_unlock_book_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cardNumber = arguments?.getString("card_number")
        val cardPassword = arguments?.getString("card_password")
        // Fields are prefilled only for non-empty values, so a null or empty argument leaves the
        // field as the layout defines it.
        if (!TextUtils.isEmpty(cardNumber)) {
            requireView().findViewById<EditText>(R.id.edt_number).setText(cardNumber)
        }
        if (!TextUtils.isEmpty(cardPassword)) {
            requireView().findViewById<EditText>(R.id.edt_password).setText(cardPassword)
        }
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        view.findViewById<Button>(R.id.btn_unlock).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val number = requireView().findViewById<EditText>(R.id.edt_number).text.toString().trim()
                val password = requireView().findViewById<EditText>(R.id.edt_password).text.toString().trim()
                // Both values are trimmed first, so input of only spaces counts as empty and shows
                // the toast instead of calling unlock; the dialog is not dismissed in either case.
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "卡号和密码不能为空",Toast.LENGTH_LONG).show()
                } else {
                    listener?.unlock(number, password)
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                // Clears the window background so that only the inflated layout is drawn.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    fun setUnlockListener(listener: OnUnlockBookListener?) {
        this.listener = listener
    }

    interface OnUnlockBookListener {
        fun unlock(cardNumber: String, cardPassword: String)
    }
}
