/*
 * Error-screen fragment that only supplies its layout; its initialization and view-setup hooks do
 * nothing.
 */
package lib.student.base.fragment

import android.view.View

import lib.student.R
import lib.student.base.BaseStudentFragment

class ErrFragment : BaseStudentFragment() {

    override fun getLayoutID(): Int {
        return R.layout.sm_fragment_err
    }

    override fun initialized() {

    }

    override fun setupViews(view: View) {

    }
}
