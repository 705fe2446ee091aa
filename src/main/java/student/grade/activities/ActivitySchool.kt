/*
 * Shows the school's logo, name, phone and address from the logged-in user's preferences, and lets
 * the student dial the school phone. Tapping the phone button checks CALL_PHONE. If the permission
 * is missing, EasyPermissions requests it and receives the system result through
 * onRequestPermissionsResult. It then either places the call or, on a permanent denial, offers the
 * app settings screen. call() only proceeds when a non-empty number was read in setupViews.
 */
package student.grade.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import ib.common.base.StatusBarUtil
import lib.common.base.BaseActivity
import lib.student.base.BaseStudentApplication
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import student.grade.R

class ActivitySchool : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private var phoneNum: String? = null

    override fun getLayoutID(): Int{
        return R.layout.activity_school
    }

    override fun setupViews() {
        // This is read once here, and call() uses this cached value, so a number changed later on
        // the user object is not picked up.
        phoneNum = BaseStudentApplication.appContext.user_2.schoolPhone

        StatusBarUtil.transparentStatusBar(this)
        Glide.with(this).load(BaseStudentApplication.appContext.user_2.jiGouLogo).into(findViewById<ImageView>(R.id.mImage_logo))
        findViewById<TextView>(R.id.mText_schoolName).text = BaseStudentApplication.appContext.user_2.schoolName
        val call = findViewById<Button>(R.id.txt_phone)
        call.text = "联系电话：$phoneNum"
        findViewById<TextView>(R.id.mText_DiZhi).text = "地址:${BaseStudentApplication.appContext.user_2.schoolAdd}"


        findViewById<TextView>(R.id.tvTopTitle).text = "学校首页"
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener {
            this.finish()
        }

        findViewById<Button>(R.id.txt_phone).setOnClickListener {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)){
                call()
            } else {
                // 0x100 is the request code passed back to onPermissionsGranted and
                // onPermissionsDenied; neither callback checks it.
                EasyPermissions.requestPermissions(this, "使用该功能需要获取拨打电话权限", 0x100, Manifest.permission.CALL_PHONE)
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // This forwarding is what makes EasyPermissions invoke onPermissionsGranted or
        // onPermissionsDenied on this activity; without it neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial shows the settings dialog; an ordinary denial does nothing, so
        // the next tap simply asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            val dialog = AppSettingsDialog.Builder(this)
                .setRationale("如需正常使用拨打电话功能，需要开启拨打电话权限，前往设置开启权限")
                .setNegativeButton("取消")
                .setPositiveButton("设置")
                .build()
            dialog.show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        call()
    }

    private fun call() {
        // A null or empty number skips the call silently, so the button does nothing when no
        // school phone is stored.
        if(!TextUtils.isEmpty(phoneNum)) {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:$phoneNum")
            intent.data = data
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initialized() {}
}
