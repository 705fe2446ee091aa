/*
 * Base student activity: onBack closes the screen from a layout click, and configuration changes
 * read resources when font scale is not 1, then go to the superclass.
 */
package lib.student.base

import android.content.res.Configuration
import android.view.View
import lib.common.base.BaseActivity

abstract class BaseStudentActivity : BaseActivity() {
    fun onBack(v: View) {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }
}
