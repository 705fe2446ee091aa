package lib.common.permission

import android.app.Activity

/**
 * 权限请求帮助类
 * */
class PermissionHelper(private val mActivity: Activity, private val mPermissionInterface: PermissionInterface) {

    /**
     * 发起权限请求
     * */
    fun requestPermissions() {
        //获取已拒绝的权限
        val deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.permissions())
        // A null or empty list means every requested permission is already granted, so success
        // fires at once and no system dialog is shown.
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess()// 未找到已拒绝权限，说明所有申请的权限均已授权
        } else {
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.permissionsRequestCode())// 进行权限申请
        }
    }

    /**
     * 接收权限请求的结果
     *
     * @param requestCode  请求代码
     * @param permissions  请求的权限名称，不会用到，但保留该参数
     * @param grantResults 请求后的结果集
     * @return 返回是否处理了该次权限申请结果，如果处理过，父类则不要做多余的处理；如果未处理请手动处理
     * */
    fun requestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        if (requestCode == mPermissionInterface.permissionsRequestCode()) {// 已处理
            var hasPermissionDismiss = grantResults.isEmpty()
            // -1 is PackageManager.PERMISSION_DENIED. A single denial fails the whole request. An
            // empty result array means the request was cancelled and reports failure.
            for (grantResult in grantResults) if (grantResult == -1) {// 将所有未授权的权限进行标识
                hasPermissionDismiss = true
                break
            }
            if (hasPermissionDismiss) mPermissionInterface.requestPermissionsFail()// 如果有任何一个未授权的，则权限申请失败
            else mPermissionInterface.requestPermissionsSuccess()// 如果全部授权了，则权限申请成功
            return true
        }
        // Any other request code returns false so the caller can handle it.
        return false
    }
}
