/*
 * An empty fragment that only inflates sm_fragment_err and has no setup or data loading.
 */
package student.main.fragments

import android.view.View

import lib.student.base.BaseStudentFragment

import student.main.R

class ErrFragment :BaseStudentFragment(){

    override fun getLayoutID(): Int {
      return R.layout.sm_fragment_err
    }

    override fun initialized() {

    }

    override fun setupViews(rootView: View?) {

    }

}
